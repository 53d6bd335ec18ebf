/*
 * Drives the push path as Android would. NotificationService receives data messages on a thread of
 * its own, MyFirebaseInstanceIDService reacts to token refreshes, and the notifications' pending
 * intents are sent or replayed into RedirectActivity. Each test builds maps with message and
 * delivers them through receive. It then reads the pending notifications stored in the repository
 * and the ones posted to the shadow NotificationManager. Hot apps are posted under id 1 on channel
 * "hot", and category apps under id 2 on channel "categories".
 */
package com.renbefen.android.firebase.fcm

import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import androidx.test.core.app.ApplicationProvider
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.messaging.RemoteMessage
import com.renbefen.android.AppTest
import com.renbefen.android.Backend
import com.renbefen.android.RenbeFenApplication
import com.renbefen.android.await
import com.renbefen.android.settle
import com.renbefen.android.ui.applist.AppListFragmentArgs
import com.renbefen.android.ui.main.MainActivity
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The push message handler, the token handler and the notification's actions, each
 * called the way Android calls it.
 */
@RunWith(RobolectricTestRunner::class)
class PushTest : AppTest() {

    /**
     * These getters look up the application on each use, so they always use the context
     * Robolectric sets up for the current test.
     */
    private val app get() = ApplicationProvider.getApplicationContext<RenbeFenApplication>()
    private val repository get() = app.repository!!
    private val notifications get() = shadowOf(app.getSystemService(NotificationManager::class.java))

    /**
     * The defaults pass every check, so a test breaks one rule by overriding a single key through
     * changes. Map.plus keeps the right-hand value, so those pairs replace the defaults. For id
     * 5001 the package is com.example.app5001, and hot false switches "t" from "0" to "1".
     */
    private fun message(id: Long, name: String, hot: Boolean = true, vararg changes: Pair<String, String>) =
        mapOf("i" to "$id", "ai" to "${id + 1000}", "p" to "com.example.app$id", "n" to name, "d" to "Example Dev",
            "rp" to "1.99", "cu" to "us", "t" to if (hot) "0" else "1", "c" to "110") + changes

    /** The messaging service gets the message on a worker thread of its own. */
    private fun receive(data: Map<String, String>, from: String = "YOUR_SENDER_ID") {
        val service = Robolectric.buildService(NotificationService::class.java).create().get()
        // onMessageReceived is called on a plain thread, and settle waits for that thread to end,
        // so results are read only after the message has been handled.
        val worker = Thread { service.onMessageReceived(RemoteMessage(from, data)) }
        worker.start()
        settle({ !worker.isAlive })
    }

    /**
     * Names of the notifications the repository still keeps as pending.
     */
    private fun stored() = repository.pendingNotifications.await().map { it.name }

    private fun Notification.title() = extras.getCharSequence(Notification.EXTRA_TITLE).toString()

    @Test
    fun aValidMessageIsStoredAndPostedWithItsActions() {
        receive(message(5001, "Pixel Runner"))

        // One valid hot message gives one stored entry and one notification under id 1.
        assertEquals(listOf("Pixel Runner"), stored())
        val notification = notifications.getNotification(1)
        assertEquals("hot", notification.channelId)
        assertEquals("Pixel Runner", notification.title())
        // a tap opens the list with the app to highlight
        val content = shadowOf(notification.contentIntent).savedIntent
        // The tap opens MainActivity with AppListFragmentArgs in its extras: notification type 1
        // and the notified app's id to highlight.
        assertEquals(MainActivity::class.java.name, content.component!!.className)
        val args = AppListFragmentArgs.fromBundle(content.extras!!)
        assertEquals(1, args.notificationType)
        assertArrayEquals(longArrayOf(5001), args.highlightAppIds)
        // the store action goes through the redirect
        val store = shadowOf(notification.actions[0].actionIntent).savedIntent
        // The first action does not open the store page itself; its intent carries the store URL
        // as a "url" extra, and RedirectActivity opens it, as the swipe test shows.
        assertEquals("https://play.google.com/store/apps/details?id=com.example.app5001", store.getStringExtra("url"))
    }

    @Test
    fun invalidIrrelevantOrKeywordMatchedMessagesAreDropped() {
        // The keyword ICON and a max_viewed_id of 5000 set up the last two drop cases.
        repository.setKeywordFilters(hashSetOf("ICON"))
        app.getSharedPreferences("tmpfreeprefs", 0).edit().putLong("max_viewed_id", 5000).commit()

        // Each message below breaks exactly one rule: another sender, an empty name, cu set to
        // "xx", rp set to "free", a non-hot app in an unchosen category, a name containing the
        // keyword (Neon Icon Pack matches ICON), and an id below the viewed maximum.
        receive(message(5001, "Pixel Runner"), from = "someone else")
        receive(message(5002, "", ))
        receive(message(5003, "Pixel Runner", true, "cu" to "xx"))
        receive(message(5004, "Pixel Runner", true, "rp" to "free"))
        // not hot, and category 110 is not chosen
        receive(message(5005, "Pixel Runner", false))
        receive(message(5006, "Neon Icon Pack"))
        // the list has shown apps up to 5000
        receive(message(4999, "Pixel Runner"))

        // Nothing is stored or posted, so each of these rules alone is enough to drop a message.
        assertEquals(emptyList<String>(), stored())
        assertTrue(notifications.allNotifications.isEmpty())
    }

    @Test
    fun twoMessagesAreGroupedIntoOneInbox() {
        receive(message(5001, "Pixel Runner"))
        receive(message(5002, "Calm Notes"))
        // the same app again is not notified twice
        receive(message(5002, "Calm Notes"))

        // The repeated 5002 adds nothing, so the two distinct apps share notification 1 as one
        // inbox notification, with a number and text lines that count them.
        assertEquals(1, notifications.size())
        val notification = notifications.getNotification(1)
        assertEquals("2 apps are free now", notification.title())
        assertEquals(2, notification.number)
        assertEquals(2, notification.extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES)!!.size)
        // The highlight ids come newest first: 5002 before 5001.
        assertArrayEquals(longArrayOf(5002, 5001), AppListFragmentArgs.fromBundle(shadowOf(notification.contentIntent).savedIntent.extras!!).highlightAppIds)
    }

    @Test
    fun aHotAppIsACategoryAppWhileHotAppsAreOff() {
        // With hot pushes off and category 110 chosen, a hot message in that category is kept as a
        // category app. Nothing is posted under id 1, a notification appears under id 2 on the
        // categories channel, and the stored entry's isHot is false.
        repository.setHotPushEnabled(false)
        repository.updatePushCategories(listOf(110L))
        receive(message(5001, "Pixel Runner"))

        assertNull(notifications.getNotification(1))
        assertEquals("categories", notifications.getNotification(2).channelId)
        assertEquals(listOf(false), repository.pendingNotifications.await().map { it.isHot })
    }

    @Test
    fun aNewTokenRegistersThenUpdatesTheClient() {
        // With no session yet, the first refresh registers the client, and settle waits until
        // clientSessionId is stored.
        val service = Robolectric.buildService(MyFirebaseInstanceIDService::class.java).create().get()
        service.onTokenRefresh()
        settle({ repository.clientSessionId != null })
        val sessionId = repository.clientSessionId!!
        // The token sent is what Backend.stub holds under "t" for that session.
        assertEquals(FirebaseInstanceId.getInstance().token, Backend.stub.clients()[sessionId]!!["t"])

        // A second refresh with a session present updates the same client instead of registering
        // again. The session id stays the same, and "h" follows the hot push setting.
        repository.setHotPushEnabled(false)
        service.onTokenRefresh()
        settle({ Backend.stub.clients()[sessionId]!!["h"] == "false" })
        assertEquals("false", Backend.stub.clients()[sessionId]!!["h"])
        assertEquals(sessionId, repository.clientSessionId)
    }

    @Test
    fun swipeAwayAndTheStoreActionClearTheirKindOnly() {
        // Choosing category 110 makes the non-hot 5002 a category notification under id 2, next to
        // the hot one under id 1.
        repository.updatePushCategories(listOf(110L))
        receive(message(5001, "Pixel Runner"))
        receive(message(5002, "Calm Notes", false))
        assertEquals(2, notifications.size())

        // the category notification is swiped away
        notifications.getNotification(2).deleteIntent.send()
        settle({ stored() == listOf("Pixel Runner") })
        assertEquals(listOf("Pixel Runner"), stored())

        receive(message(5003, "Calm Notes", false))
        // the category notification built later leaves the hot one's tap and store action working
        assertFalse(shadowOf(notifications.getNotification(1).contentIntent).isCanceled)
        assertFalse(shadowOf(notifications.getNotification(1).actions[0].actionIntent).isCanceled)
        // the store action of the hot notification
        val redirect = shadowOf(notifications.getNotification(1).actions[0].actionIntent).savedIntent
        val activity = Robolectric.buildActivity(RedirectActivity::class.java, redirect).create().get()
        // Only the later category app, Calm Notes, stays pending.
        settle({ stored() == listOf("Calm Notes") })

        assertEquals(listOf("Calm Notes"), stored())
        assertNull(notifications.getNotification(1))
        val store = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, store.action)
        assertEquals("https://play.google.com/store/apps/details?id=com.example.app5001", store.dataString)
        assertTrue(activity.isFinishing)
    }
}
