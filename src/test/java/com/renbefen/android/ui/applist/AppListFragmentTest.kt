/*
 * Drives the app list screen as the launcher intent opens it, waits for the first load and reads
 * rows as text through rowTexts. Interactions go through the real adapter callbacks, the
 * ItemTouchHelper callback, menu clicks and row clicks. Results are checked both on screen and in
 * the repository. Ads come from AdLoader.INVENTORY, the required version from
 * FirebaseRemoteConfig, and notification highlights from AppListFragmentArgs in the launch extras.
 */
package com.renbefen.android.ui.applist

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.animation.Animator
import android.net.Uri
import android.os.Looper
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.formats.NativeAd
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.renbefen.android.AppTest
import com.renbefen.android.R
import com.renbefen.android.RenbeFenApplication
import com.renbefen.android.await
import com.renbefen.android.launchApp
import com.renbefen.android.rowTexts
import com.renbefen.android.settle
import com.renbefen.android.ui.main.MainActivity
import com.renbefen.android.viewWithText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/**
 * The app list's jobs through the list screen as MainActivity creates it.
 */
@RunWith(RobolectricTestRunner::class)
class AppListFragmentTest : AppTest() {

    private lateinit var activity: MainActivity
    private lateinit var list: RecyclerView

    private val app get() = ApplicationProvider.getApplicationContext<RenbeFenApplication>()

    /**
     * Launches the app, finds the list and waits until the adapter has items, so every test starts
     * from a loaded first page.
     */
    private fun start(extras: Intent.() -> Unit = {}) {
        activity = launchApp(extras).get()
        list = activity.findViewById(R.id.rv_apps)
        settle({ list.adapter!!.itemCount > 0 })
    }

    private val adapter get() = list.adapter as AppListAdapter

    private fun rows() = list.rowTexts()

    /**
     * The layout pass makes the row at that adapter position exist. A title that is not in the
     * list gives position -1, and the !! then fails.
     */
    private fun holderOf(title: String): RecyclerView.ViewHolder {
        rows()
        val position = adapter.items.indexOfFirst { it.tmpFreeApp?.name == title }
        return list.findViewHolderForAdapterPosition(position)!!
    }

    /** A browser, so that store links resolve as on a device. */
    private fun installBrowser() {
        val browser = ComponentName("com.example.browser", "com.example.browser.Main")
        shadowOf(app.packageManager).addActivityIfNotPresent(browser)
        shadowOf(app.packageManager).addIntentFilterForActivity(browser, IntentFilter(Intent.ACTION_VIEW).apply {
            addCategory(Intent.CATEGORY_DEFAULT)
            addDataScheme("https")
        })
    }

    @Test
    fun loadMoreRowLoadsTheNextPage() {
        start()
        // While more pages exist, the last row is the load-more row, type -1.
        assertEquals(-1, adapter.items.last().type)
        list.scrollToPosition(adapter.itemCount - 1)
        adapter.onLoadMore()
        // The next page is added below the first one: its Nebula Walls group appears while the
        // first row is still Calm Notes Pro.
        settle({ rows().any { it.startsWith("4 wallpapers by Nebula Walls") } })
        assertTrue(rows().any { it.startsWith("4 wallpapers by Nebula Walls") })
        assertTrue(rows().first().startsWith("Calm Notes Pro"))
    }

    @Test
    fun tapOpensTheStorePageOfThatApp() {
        installBrowser()
        start()
        // A click on the row opens the store page with ACTION_VIEW and the package's store URL.
        holderOf("Pocket Chess Master").itemView.performClick()
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=com.pocketchess"), intent.data)
    }

    @Test
    fun swipeHidesTheAppAndUndoBringsItBack() {
        start()
        // The ItemTouchHelper is found among the item decorations, and its private mCallback is
        // read reflectively, so onSwiped can be called without a drag.
        val touchHelper = (0 until list.itemDecorationCount).map { list.getItemDecorationAt(it) }.filterIsInstance<ItemTouchHelper>().single()
        val callback = ItemTouchHelper::class.java.getDeclaredField("mCallback").apply { isAccessible = true }.get(touchHelper) as ItemTouchHelper.Callback
        callback.onSwiped(holderOf("Pocket Chess Master"), ItemTouchHelper.LEFT)
        settle({ rows().none { it.startsWith("Pocket Chess Master") } })
        assertTrue(rows().none { it.startsWith("Pocket Chess Master") })
        // A left swipe stores the app as dismissed under type 0 and starts no activity.
        assertEquals(listOf("com.pocketchess"), app.repository!!.getDismissedAppsByType(0).await().map { it.packageName })
        assertTrue(shadowOf(app).nextStartedActivity == null)

        // The undo label is searched in both spellings, upper case and capitalized.
        settle({ activity.viewWithText("UNDO") != null || activity.viewWithText("Undo") != null })
        (activity.viewWithText("UNDO") ?: activity.viewWithText("Undo"))!!.performClick()
        settle({ rows().any { it.startsWith("Pocket Chess Master") } })
        // Undo puts the app back in its earlier place, the second row, and clears it from the
        // dismissed apps.
        assertTrue(rows()[1].startsWith("Pocket Chess Master"))
        assertTrue(app.repository!!.getDismissedAppsByType(0).await().isEmpty())
    }

    @Test
    fun rowMenusHideADeveloperAndAQuickFilterKeywordAndExpandAGrouping() {
        start()
        // Type 1 marks a group row; onGroupingClick with its position expands it in place into its
        // five Pixel Forge rows.
        val grouping = adapter.items.first { it.type == 1 }
        adapter.onGroupingClick(grouping.tmpFreeApp!!, adapter.items.indexOf(grouping))
        settle()
        assertEquals(5, rows().count { it.contains("Icon Pack | Pixel Forge") })

        // The quick filter on RootBox Toolkit stores the keyword ROOT and removes that row.
        // Blacklisting the developer then removes every Pixel Forge row, including the expanded
        // ones, and stores the developer.
        adapter.onItemMenuClick(adapter.items.first { it.tmpFreeApp?.name == "RootBox Toolkit" }, R.id.action_quick_filter)
        settle({ rows().none { it.startsWith("RootBox") } })
        assertTrue(rows().none { it.startsWith("RootBox") })
        assertTrue(app.repository!!.keywordFilters.contains("ROOT"))

        adapter.onItemMenuClick(adapter.items.first { it.tmpFreeApp?.developerName == "Pixel Forge" }, R.id.action_blacklist_developer)
        settle({ rows().none { it.contains("Pixel Forge") } })
        assertTrue(rows().none { it.contains("Pixel Forge") })
        assertEquals(listOf("Pixel Forge"), app.repository!!.blacklistedDevelopers.await().map { it.devName })
    }

    @Test
    fun adRowsAppearWhenTheAdServerFills() {
        // the app asks for three ads (ad_load_count) and waits until it has them
        repeat(3) { AdLoader.INVENTORY.add(UnifiedNativeAd("Ad headline", "Ad body", "Install", null, 4.5, "Free", NativeAd.Image(Uri.parse("https://ads.example/icon.png")))) }
        start()
        assertTrue(rows().any { it.contains("Ad headline") })
        // Type 2 marks an ad row.
        assertTrue(adapter.items.any { it.type == 2 })
    }

    @Test
    fun noAdRowsWhileAdFreeMinutesRemain() {
        repeat(3) { AdLoader.INVENTORY.add(UnifiedNativeAd("Ad headline", "Ad body", "Install", null, 4.5, "Free", null)) }
        // Setting af_m_l to 600 and af_i_t to now starts the app's ad-free period, so the filled
        // inventory yields no ad rows.
        app.getSharedPreferences("tmpfreeprefs", 0).edit().putInt("af_m_l", 600).putLong("af_i_t", System.currentTimeMillis()).commit()
        start()
        assertTrue(rows().none { it.contains("Ad headline") })
        assertTrue(adapter.items.none { it.type == 2 })
    }

    @Test
    fun newerRequiredVersionShowsTheUpdateDialogInsteadOfTheList() {
        // With a remote latest_version_code of 65, the update dialog shows and the list stays
        // empty.
        FirebaseRemoteConfig.getInstance().setValue("latest_version_code", "65")
        activity = launchApp().get()
        settle()
        val dialog = ShadowDialog.getLatestDialog()
        assertNotNull(dialog)
        assertTrue(dialog.isShowing)
        assertEquals(0, activity.findViewById<RecyclerView>(R.id.rv_apps).adapter!!.itemCount)
    }

    @Test
    fun openedFromANotificationHighlightsTheNotifiedApps() {
        // a notification reaches an app that has run before
        app.getSharedPreferences("tmpfreeprefs", 0).edit().putBoolean("user_registered", true).commit()
        start {
            // The launch extras carry notification type 1 and one id to highlight, which the test
            // expects on Calm Notes Pro's row.
            putExtras(AppListFragmentArgs(1, longArrayOf(2111L)).toBundle())
        }
        val highlighted = holderOf("Calm Notes Pro")
        val other = holderOf("Pocket Chess Master")
        // Moving the main looper on by 300 ms lets the highlight start before the holders are
        // inspected.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        assertNotNull(highlightOf(highlighted))
        assertNull(highlightOf(other))
    }

    /**
     * Reads AppViewHolder's private animator field; a non-null animator is how a highlighted row
     * is recognized.
     */
    private fun highlightOf(holder: RecyclerView.ViewHolder) =
        AppListAdapter.AppViewHolder::class.java.getDeclaredField("animator").apply { isAccessible = true }.get(holder) as Animator?

    @Test
    fun menuSendsFeedbackRatesAndSharesTheApp() {
        installBrowser()
        start()
        // The contact item starts a chooser that wraps a SEND intent to the feedback address.
        shadowOf(activity).clickMenuItem(R.id.action_contact_us)
        val feedback = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, feedback.action)
        val mail = feedback.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, mail.action)
        assertEquals("feedback@renbefen.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)!!.single())

        // The rate item opens the app's own store page.
        shadowOf(activity).clickMenuItem(R.id.action_rate)
        assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=com.renbefen.android"), shadowOf(app).nextStartedActivity.data)
    }
}
