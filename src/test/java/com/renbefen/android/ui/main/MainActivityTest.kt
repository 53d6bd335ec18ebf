/*
 * Robolectric tests that drive MainActivity through its options menu and the dialogs it opens.
 * Each test calls start first, which launches the app and waits until the list has loaded and the
 * repository holds a client session id. openMenu and chooseNotifications rely on the activity that
 * start sets. Results are read from the application's repository, the Backend stub's client
 * records, Robolectric's latest toast and popup, and the list rows. Ads and reward items go into
 * the stubs' static INVENTORY lists before the step that loads them.
 */
package com.renbefen.android.ui.main

import android.net.Uri
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.afollestad.materialdialogs.customview.getCustomView
import com.afollestad.materialdialogs.list.getRecyclerView
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.formats.NativeAd
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.google.android.gms.ads.rewarded.RewardItem
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.material.chip.Chip
import com.renbefen.android.AppTest
import com.renbefen.android.Backend
import com.renbefen.android.R
import com.renbefen.android.RenbeFenApplication
import com.renbefen.android.find
import com.renbefen.android.launchApp
import com.renbefen.android.rowTexts
import com.renbefen.android.settle
import com.renbefen.android.ui.main.views.AdFreeStatusProgressView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/**
 * Notification settings and ad-free time, through the main screen's menu.
 */
@RunWith(RobolectricTestRunner::class)
class MainActivityTest : AppTest() {

    /**
     * Set only by start; every helper reads it, so calling one before start throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var activity: MainActivity
    private val app get() = ApplicationProvider.getApplicationContext<RenbeFenApplication>()
    /**
     * A getter, so each use reads the running application again; the !! fails the test at once if
     * the application holds no repository.
     */
    private val repository get() = app.repository!!

    private fun appList() = activity.findViewById<RecyclerView>(R.id.rv_apps)

    private fun start() {
        // Waits for more than one row and a session id, since the tests read both straight after
        // start.
        activity = launchApp().get()
        // the list registers the client at its first start
        settle({ appList().adapter!!.itemCount > 1 && repository.clientSessionId != null })
    }

    /**
     * Clicks the item through Robolectric's activity shadow, lets the dialog show and returns it;
     * the cast fails if the newest dialog is not a MaterialDialog.
     */
    private fun openMenu(id: Int): MaterialDialog {
        shadowOf(activity).clickMenuItem(id)
        settle()
        return ShadowDialog.getLatestDialog() as MaterialDialog
    }

    /**
     * Toggles each named chip in the notifications dialog, confirms with the positive button, then
     * waits until the dialog no longer shows.
     */
    private fun chooseNotifications(vararg names: String) {
        val dialog = openMenu(R.id.action_notifications)
        val rows = dialog.getRecyclerView()
        rows.rowTexts()
        // Chips are matched by their exact label text, so each name must equal what the dialog
        // shows.
        names.forEach { name -> (find(rows) { it is Chip && it.text == name } as Chip).performClick() }
        dialog.getActionButton(WhichButton.POSITIVE).performClick()
        // Comparing with != true also ends the wait when there is no dialog at all.
        settle({ ShadowDialog.getLatestDialog()?.isShowing != true })
    }

    @Test
    fun savedNotificationChoiceIsStoredAndSentToTheBackend() {
        start()
        // hot apps are on at first: the click turns them off
        chooseNotifications("Hot apps", app.getString(R.string.category_110))

        assertFalse(repository.isHotPushEnabled())
        assertEquals(listOf(110L), repository.enabledCategories)
        // The stub backend keeps client records by session id; the !! fails if none exists for
        // this session.
        val client = Backend.stub.clients()[repository.clientSessionId]!!
        // The record holds its values as strings, so the off flag arrives as "false" and the
        // category list as "110".
        assertEquals("false", client["h"])
        assertEquals("110", client["pc"])
        // False shows the update reached the backend; the error test below leaves it true.
        assertFalse(repository.isRefreshPending)
    }

    @Test
    fun anErrorFromTheBackendIsReported() {
        start()
        // the backend has lost the client's session
        Backend.stub.clients().clear()
        // The choice is still stored locally, but with the session gone the update fails, so the
        // refresh stays pending and the unknown-error toast appears.
        chooseNotifications("Hot apps")

        assertFalse(repository.isHotPushEnabled())
        assertTrue(repository.isRefreshPending)
        assertEquals(app.getString(R.string.error_code_unknown), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun statusViewShowsTheAdFreeDaysLeft() {
        // 2 * 1440 + 60 = 2940 minutes, two days and an hour, which the label rounds up to 3 days.
        repository.addAdFreeMinutes(2 * 1440 + 60)
        start()
        val status = openMenu(R.id.action_remove_ads).getCustomView()

        assertEquals("Ad-free for 3 days", status.findViewById<TextView>(R.id.tv_adfree_status).text.toString())
        // Progress is the share of a seven-day span: 2940 / 10080 ≈ 0.2917, checked to within
        // 0.001.
        assertEquals((2 * 1440 + 60) / (7 * 1440f), status.findViewById<AdFreeStatusProgressView>(R.id.progress_bar).progress, 0.001f)
        // Clicking the status row opens a popup window, read from the application shadow, that
        // carries the ad-free info text.
        status.findViewById<View>(R.id.adfree_status).performClick()
        val bubble = shadowOf(app).latestPopupWindow.contentView
        assertEquals(app.getString(R.string.adfree_info_text), bubble.findViewById<TextView>(R.id.tv_adfree_info_text).text)
    }

    @Test
    fun aRewardedVideoExtendsTheAdFreeTimeAndRemovesTheAdRows() {
        // Three ads wait in the stub's inventory before start, so the list's first load receives
        // them as rows.
        repeat(3) { AdLoader.INVENTORY.add(UnifiedNativeAd("Ad headline", "Ad body", "Install", null, 4.5, "Free", NativeAd.Image(Uri.parse("https://ads.example/icon.png")))) }
        start()
        assertTrue(appList().rowTexts().any { it.contains("Ad headline") })

        // no video to be had: nothing changes
        openMenu(R.id.action_remove_ads).getCustomView().findViewById<View>(R.id.bt_watch_video).performClick()
        settle()
        // With RewardedAd.INVENTORY empty the app shows the no-video toast and no video, so
        // lastShown stays null.
        assertEquals(app.getString(R.string.toast_no_video), ShadowToast.getTextOfLatestToast())
        assertNull(RewardedAd.lastShown)

        // One reward item in the inventory lets the next click show a video.
        RewardedAd.INVENTORY.add(object : RewardItem {
            override fun getType() = "coins"
            override fun getAmount() = 1
        })
        openMenu(R.id.action_remove_ads).getCustomView().findViewById<View>(R.id.bt_watch_video).performClick()
        settle({ RewardedAd.lastShown != null })
        // No minutes are added when the video starts; the grant waits until it is watched to the
        // end.
        assertEquals(0, repository.remainingAdFreeMinutes)
        RewardedAd.lastShown.watchToTheEnd()
        // the list loads again, now without ads
        settle({ appList().adapter!!.itemCount > 1 && appList().rowTexts().none { it.contains("Ad headline") } })

        // video_ad_reward: 24 hours
        assertEquals(1440, repository.remainingAdFreeMinutes)
        assertTrue(appList().rowTexts().none { it.contains("Ad headline") })
        // More than one row must remain, so the list came back with apps rather than empty.
        assertTrue(appList().adapter!!.itemCount > 1)
    }
}
