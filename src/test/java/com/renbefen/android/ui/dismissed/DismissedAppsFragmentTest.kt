/*
 * Covers the dismissed apps screen reached from the main menu. Apps are first swiped away on the
 * list, then shown in three orders chosen through a MaterialDialog, and one of them is restored.
 * swipeAway, openDismissedApps, chooseOrder and titles are the steps the tests chain, each
 * settling before the next. The empty case checks the empty view when nothing has been hidden.
 */
package com.renbefen.android.ui.dismissed

import android.view.View
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.afollestad.materialdialogs.list.getRecyclerView
import com.renbefen.android.AppTest
import com.renbefen.android.R
import com.renbefen.android.RenbeFenApplication
import com.renbefen.android.await
import com.renbefen.android.launchApp
import com.renbefen.android.rowTexts
import com.renbefen.android.settle
import com.renbefen.android.ui.applist.AppListAdapter
import com.renbefen.android.ui.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * Apps hidden on the list, shown on the dismissed apps screen as the main screen opens it.
 */
@RunWith(RobolectricTestRunner::class)
class DismissedAppsFragmentTest : AppTest() {

    private lateinit var activity: MainActivity
    private val repository get() = ApplicationProvider.getApplicationContext<RenbeFenApplication>().repository!!

    private fun appList() = activity.findViewById<RecyclerView>(R.id.rv_apps)

    /**
     * Each named row is swiped right through the ItemTouchHelper callback. The list is laid out
     * before each lookup, and the loop waits until the row is gone, so the order of the names is
     * the order of dismissal.
     */
    private fun swipeAway(vararg names: String) {
        val list = appList()
        val touchHelper = (0 until list.itemDecorationCount).map { list.getItemDecorationAt(it) }.filterIsInstance<ItemTouchHelper>().single()
        val callback = ItemTouchHelper::class.java.getDeclaredField("mCallback").apply { isAccessible = true }.get(touchHelper) as ItemTouchHelper.Callback
        for (name in names) {
            list.rowTexts()
            val adapter = list.adapter as AppListAdapter
            val position = adapter.items.indexOfFirst { it.tmpFreeApp?.name == name }
            callback.onSwiped(list.findViewHolderForAdapterPosition(position)!!, ItemTouchHelper.RIGHT)
            settle({ list.rowTexts().none { it.startsWith(name) } })
        }
    }

    /**
     * The first settle lets the screen open; the second waits until its adapter has rows.
     */
    private fun openDismissedApps(): RecyclerView {
        shadowOf(activity).clickMenuItem(R.id.action_dismissed_apps)
        settle()
        val list = activity.findViewById<RecyclerView>(R.id.rv_dismissed_apps)
        settle({ list.adapter!!.itemCount > 0 })
        return list
    }

    /**
     * Only each row's first text is kept, so "Calm Notes Pro | …" becomes "Calm Notes Pro".
     */
    private fun titles(list: RecyclerView) = list.rowTexts().map { it.substringBefore(" |") }

    /**
     * index is the choice's position in the dialog's list. The dialog list is laid out so the
     * holder exists, then the choice is clicked and confirmed with the positive button.
     */
    private fun chooseOrder(index: Int) {
        shadowOf(activity).clickMenuItem(R.id.action_change_order)
        val dialog = ShadowDialog.getLatestDialog() as MaterialDialog
        val choices = dialog.getRecyclerView()
        choices.rowTexts()
        choices.findViewHolderForAdapterPosition(index)!!.itemView.performClick()
        dialog.getActionButton(WhichButton.POSITIVE).performClick()
        settle()
    }

    @Test
    fun hiddenAppsAreListedInTheThreeOrdersAndRestoredToTheList() {
        activity = launchApp().get()
        settle({ appList().adapter!!.itemCount > 0 })
        swipeAway("RootBox Toolkit", "Calm Notes Pro", "Substratum Dark Theme")

        val list = openDismissedApps()
        // As first opened, the list follows the dismissal order.
        assertEquals(listOf("RootBox Toolkit", "Calm Notes Pro", "Substratum Dark Theme"), titles(list))
        chooseOrder(1)
        // Choice 1 sorts by title.
        assertEquals(listOf("Calm Notes Pro", "RootBox Toolkit", "Substratum Dark Theme"), titles(list))
        chooseOrder(2)
        // Choice 2 puts the latest dismissal first.
        assertEquals(listOf("Substratum Dark Theme", "Calm Notes Pro", "RootBox Toolkit"), titles(list))

        // The remove icon on the second row, Calm Notes Pro, restores that app, so two apps stay
        // hidden.
        list.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.iv_remove_hidden_app).performClick()
        settle({ titles(list).size == 2 })
        assertEquals(listOf("Substratum Dark Theme", "RootBox Toolkit"), titles(list))
        assertEquals(2, repository.dismissedAppCount.await())

        // Going back shows the list again, with Calm Notes Pro back as its first row.
        activity.onBackPressed()
        settle({ appList().rowTexts().any { it.startsWith("Calm Notes Pro") } })
        assertTrue(appList().rowTexts().first().startsWith("Calm Notes Pro"))
    }

    @Test
    fun noHiddenAppsShowsTheEmptyState() {
        activity = launchApp().get()
        settle({ appList().adapter!!.itemCount > 0 })
        shadowOf(activity).clickMenuItem(R.id.action_dismissed_apps)
        settle()
        // With nothing hidden, the empty view is visible and the adapter has no rows.
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.empty_view).visibility)
        assertEquals(0, activity.findViewById<RecyclerView>(R.id.rv_dismissed_apps).adapter!!.itemCount)
    }
}
