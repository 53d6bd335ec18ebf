/*
 * Tests the filter sheet opened from the list menu. Its four ViewPager pages hold basic minimums,
 * categories, keywords and developers. Each test opens the sheet with openSheet after the list has
 * loaded, works one page and closes it with close. It then checks both the stored filter in the
 * repository and the reloaded list. Keywords and developers are added through the add button's
 * MaterialDialog, whose length and count checks answer with toasts.
 */
package com.renbefen.android.ui.filter

import android.os.Looper
import android.view.View
import android.widget.Button
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import androidx.viewpager.widget.ViewPager
import app.ui.binding.FilterPageBasicBinding
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.afollestad.materialdialogs.input.getInputField
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.renbefen.android.AppTest
import com.renbefen.android.R
import com.renbefen.android.RenbeFenApplication
import com.renbefen.android.await
import com.renbefen.android.find
import com.renbefen.android.launchApp
import com.renbefen.android.rowTexts
import com.renbefen.android.settle
import com.renbefen.android.texts
import com.renbefen.android.ui.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/**
 * The filter sheet as the list screen opens it; closing it stores the change and reloads the list.
 */
@RunWith(RobolectricTestRunner::class)
class FilterDialogTest : AppTest() {

    private lateinit var activity: MainActivity
    private lateinit var list: RecyclerView
    private val repository get() = ApplicationProvider.getApplicationContext<RenbeFenApplication>().repository!!

    /**
     * beforeOpening runs after the list has loaded but before the sheet opens, so values stored
     * there are what the sheet starts with.
     */
    private fun openSheet(beforeOpening: () -> Unit = {}): FilterDialog {
        activity = launchApp().get()
        list = activity.findViewById(R.id.rv_apps)
        settle({ list.adapter!!.itemCount > 0 })
        beforeOpening()
        shadowOf(activity).clickMenuItem(R.id.action_filter)
        settle()
        // The sheet is found by its fragment tag "filter".
        return activity.supportFragmentManager.findFragmentByTag("filter") as FilterDialog
    }

    /**
     * ViewPager also keeps nearby pages as children, so the child for the selected page is picked
     * by its view type through pagerIndex.
     */
    private fun FilterDialog.page(index: Int): View {
        val pager = requireView().findViewById<ViewPager>(R.id.viewpager)
        pager.currentItem = index
        settle()
        return (0 until pager.childCount).map { pager.getChildAt(it) }.first { pager.adapter!!.isViewFromObject(it, it) && pagerIndex(pager, it) == index }
    }

    /**
     * Any view that is not one of the first three page types counts as the developer page, index
     * 3.
     */
    private fun pagerIndex(pager: ViewPager, view: View): Int = when (view) {
        is BasicFilterView -> 0
        is CategoriesFilterView -> 1
        is KeywordFilterView -> 2
        else -> 3
    }

    private fun FilterDialog.close() {
        requireView().findViewById<Button>(R.id.close_button).performClick()
        // Twenty 100 ms steps of the main looper let the closing finish. The sheet then waits
        // until the fragment is removed and the list holds more than one item again.
        repeat(20) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)) }
        settle({ isRemoving || !isAdded })
        settle({ list.adapter!!.itemCount > 0 && (list.adapter as RecyclerView.Adapter<*>).itemCount > 1 })
    }

    /**
     * Opens the input dialog, types the text and confirms; callers dismiss the dialog themselves
     * after a refused entry.
     */
    private fun FilterDialog.addFromFab(text: String) {
        requireView().findViewById<View>(R.id.fab_add).performClick()
        val dialog = ShadowDialog.getLatestDialog() as MaterialDialog
        dialog.getInputField().setText(text)
        dialog.getActionButton(WhichButton.POSITIVE).performClick()
        settle()
    }

    @Test
    fun basicPageChangesMinimumsAndMonetizationAndReloadsTheList() {
        // Minimum downloads 1000, rating 3.8 and both hide flags off are stored before the sheet
        // opens.
        val sheet = openSheet { repository.saveFilters(1000, 3.8, false, false) }
        // BasicFilterView's first child is the page layout the binding is bound to.
        val basic = FilterPageBasicBinding.bind(sheet.page(0).let { (it as BasicFilterView).getChildAt(0) })
        // a saved rating on a step opens on that step
        assertEquals(3, basic.ratingSeekBar.progress)
        assertEquals("3.8", basic.ratingCount.text.toString())
        // Download step 7 and rating step 10 are stored as 100000 and 4.5.
        basic.downloadSeekBar.progress = 7
        basic.ratingSeekBar.progress = 10
        // Clicking both chips turns both hide flags on.
        basic.cpIap.performClick()
        basic.cpAds.performClick()
        sheet.close()

        val filter = repository.filterValues
        assertEquals(100000, filter.minDownloads)
        assertEquals(4.5, filter.minRating, 0.001)
        assertTrue(filter.hideAppsWithIap && filter.hideAppsWithAds)
        // The reloaded list holds only apps that meet every stored minimum and flag.
        val shown = (list.adapter as com.renbefen.android.ui.applist.AppListAdapter).items.mapNotNull { it.tmpFreeApp }
        assertTrue(shown.isNotEmpty())
        assertTrue(shown.all { it.downloads >= 100000 && it.rating >= 4.5 && !it.hasInAppPurchases && !it.hasAds })
    }

    @Test
    fun hidingACategoryStoresItAndDropsItsApps() {
        val sheet = openSheet()
        val categories = sheet.page(1).findViewById<RecyclerView>(R.id.rv_categories)
        // Laying out the category list makes its chips exist before the search.
        categories.rowTexts()
        val chip = find(categories) { it is Chip && it.text == "Personalization" } as Chip
        // Clicking Personalization hides category 230, and with it the Pixel Forge and Theme Hub
        // rows.
        chip.performClick()
        sheet.close()

        assertEquals(listOf(230L), repository.hiddenCategories)
        assertTrue(list.rowTexts().none { it.contains("Pixel Forge") || it.contains("Theme Hub") })
        assertTrue(list.rowTexts().any { it.startsWith("Calm Notes Pro") })
    }

    @Test
    fun keywordsAreAddedAndRemovedWithTheirLengthChecks() {
        val sheet = openSheet()
        val page = sheet.page(2)
        // A 2-character keyword and a 21-character keyword are each refused with a toast.
        sheet.addFromFab("ab")
        assertEquals("The keyword needs at least 3 characters", ShadowToast.getTextOfLatestToast())
        (ShadowDialog.getLatestDialog() as MaterialDialog).dismiss()
        sheet.addFromFab("a".repeat(21))
        assertEquals("The keyword is too long", ShadowToast.getTextOfLatestToast())
        (ShadowDialog.getLatestDialog() as MaterialDialog).dismiss()
        sheet.addFromFab("Chess")
        sheet.addFromFab("Notes")
        val chips = page.findViewById<ChipGroup>(R.id.chip_group_keywords)
        // The chips show keywords in lower case, while the repository stores them in upper case.
        assertEquals(listOf("chess", "notes"), texts(chips))
        (find(chips) { it is Chip && it.text == "notes" } as Chip).performCloseIconClick()
        sheet.close()

        assertEquals(setOf("CHESS"), repository.keywordFilters)
        assertTrue(list.rowTexts().none { it.startsWith("Pocket Chess") })
        assertTrue(list.rowTexts().any { it.startsWith("Calm Notes") })
    }

    @Test
    fun keywordLimitOf25Holds() {
        // Twenty-five stored keywords fill the limit, so the add button only shows a toast.
        repository.setKeywordFilters(HashSet((1..25).map { "KEY$it" }))
        val sheet = openSheet()
        sheet.page(2)
        sheet.requireView().findViewById<View>(R.id.fab_add).performClick()
        assertEquals("No more keywords can be hidden", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun developersAreAddedAndRemovedWithTheirChecks() {
        // Brainy is stored before the sheet opens, so the developer page starts with it.
        repository.addBlacklistedDeveloper("Brainy").await()
        val sheet = openSheet()
        val page = sheet.page(3)
        sheet.addFromFab("ab")
        assertEquals("The name needs at least 3 characters", ShadowToast.getTextOfLatestToast())
        (ShadowDialog.getLatestDialog() as MaterialDialog).dismiss()
        sheet.addFromFab("Pixel Forge")
        val developers = page.findViewById<RecyclerView>(R.id.rv_blacklisted_developers)
        // The developer list has a header row, then each developer with its Remove button, in the
        // order they were added.
        assertEquals(listOf("Hidden developers", "Brainy | Remove", "Pixel Forge | Remove"), developers.rowTexts())
        // Position 1 is Brainy; removing it leaves only Pixel Forge stored.
        developers.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.btn_remove).performClick()
        sheet.close()

        assertEquals(listOf("Pixel Forge"), repository.blacklistedDevelopers.await().map { it.devName })
        assertTrue(list.rowTexts().none { it.contains("Pixel Forge") })
    }

    @Test
    fun developerLimitOf50Holds() {
        // Fifty developers fill the limit, so the add button shows a toast and opens no input
        // dialog.
        repeat(50) { repository.addBlacklistedDeveloper("Developer $it").await() }
        val sheet = openSheet()
        sheet.page(3)
        sheet.requireView().findViewById<View>(R.id.fab_add).performClick()
        assertEquals("No more developers can be hidden", ShadowToast.getTextOfLatestToast())
        assertFalse(ShadowDialog.getLatestDialog() is MaterialDialog)
    }
}
