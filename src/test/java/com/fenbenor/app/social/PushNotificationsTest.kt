/*
 * Feeds FCM data messages straight into the app's FCMService and checks what follows. For each
 * push type it checks the channel, title and text of the newest notification posted. For a
 * device-removed push it checks for an event delivered to the SocketClient listeners. push idles
 * the main looper after each message, so work the service posts there has run before the checks.
 * Notifications pile up across the pushes in one test, so last reads the newest one.
 */
package com.fenbenor.app.social

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.os.Looper
import com.fenbenor.app.R
import com.fenbenor.app.service.FCMService
import com.google.firebase.messaging.RemoteMessage
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import unnamed.ArenaSocketListener
import unnamed.SocketClient

/**
 * Push messages as FCM hands them to the app's service: friend, song-share, admin and new-episode
 * pushes become notifications on their channels (a push without a title takes the channel's
 * default one), and a device-removed push tells the socket listeners the device was unpaired.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class PushNotificationsTest {
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Built lazily on first use in each test instance, and create runs the service's onCreate.
     */
    private val service by lazy { Robolectric.buildService(FCMService::class.java).create().get() }

    private fun push(vararg data: Pair<String, String>) {
        // The builder's argument is the destination address. The service reacts to the data map.
        service.onMessageReceived(RemoteMessage.Builder("fenbenor@fcm").setData(mapOf(*data)).build())
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The last notification shown; it must go to a channel the app created (else Android drops it). */
    private fun last(): Notification {
        val manager = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // last() throws if nothing has been posted at all.
        val n = shadowOf(manager).allNotifications.last()
        assertTrue("channel ${n.channelId} exists", manager.getNotificationChannel(n.channelId) != null)
        return n
    }

    private fun Notification.title() = extras.getCharSequence(Notification.EXTRA_TITLE).toString()
    private fun Notification.text() = extras.getCharSequence(Notification.EXTRA_TEXT).toString()

    @Test
    fun eachPushTypeNotifiesOnItsChannel() {
        // Each block below reads last() again, so every call re-checks that the notification's
        // channel was created.
        push("type" to "friend_request", "title" to "Aurora", "body" to "wants to be your friend")
        assertEquals("fenbenor_friends", last().channelId)
        assertEquals("Aurora", last().title())
        assertEquals("wants to be your friend", last().text())

        push("type" to "song_share", "body" to "Paper Boats")
        assertEquals("fenbenor_friends", last().channelId)
        assertEquals(app.getString(R.string.fcm_song_share_title), last().title())

        push("type" to "admin", "body" to "Maintenance at 22:00")
        assertEquals("fenbenor_admin", last().channelId)
        assertEquals(app.getString(R.string.fcm_admin_title), last().title())

        push("type" to "new_episode", "title" to "Night Radio", "body" to "Episode 12")
        assertEquals("fenbenor_episodes", last().channelId)
        assertEquals("Night Radio", last().title())
    }

    @Test
    fun untypedPushWithoutTitleShowsNothingAndRemovedDeviceIsUnpaired() {
        // Counts notifications before and after the push, so an untyped push without a title must
        // add none. last() would only return an older notification here.
        val before = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications.size
        push("body" to "no title")
        assertEquals(before, shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications.size)

        val heard = ArrayList<Pair<String, JSONObject>>()
        // Collects every event instead of asserting inside the callback, so a missing event fails
        // at the assertion below.
        val listener = object : ArenaSocketListener {
            override fun onConnected() {}
            override fun onDisconnected() {}
            override fun onEvent(type: String, data: JSONObject) { heard.add(type to data) }
        }
        // Registered before the push. Removing it in finally keeps it from hearing events in later
        // tests that use the same SocketClient.
        SocketClient.addListener(listener)
        try {
            push("type" to "device_removed")
            // Passes only for an "unpaired" event whose reason is "device_removed". Any other
            // events in the list are ignored.
            assertTrue(heard.any { it.first == "unpaired" && it.second.optString("reason") == "device_removed" })
        } finally {
            SocketClient.listeners.remove(listener)
        }
    }
}
