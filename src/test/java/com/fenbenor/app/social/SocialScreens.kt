package com.fenbenor.app.social

import android.app.Application
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.provider.Settings
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.media.MediaBrowserServiceCompat
import com.fenbenor.app.network.ApiClient
import com.fenbenor.app.service.FenbeNorService
import com.fenbenor.app.ui.MainActivity
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import org.json.JSONObject
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import unnamed.ArenaSocketListener
import java.time.Duration
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Steps of the social screen tests: a fresh device with its own account on the stand-in, MainActivity
 * started as Android starts it, and a bounded main looper (the arena and bubble frame loops repost
 * themselves every frame, so the looper is only ever run for a given time, never "until idle").
 */
object SocialScreens {
    val app: Application get() = RuntimeEnvironment.getApplication()

    /** A new device (own ANDROID_ID, so own account) with a nickname, onboarded on the stand-in. Returns my invite id. */
    fun newAccount(nickname: String, friendsView: String = "list"): Int {
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "st-" + UUID.randomUUID())
        ApiClient::class.java.getDeclaredField("deviceHash").apply { isAccessible = true }.set(ApiClient, null)
        ApiClient.init(app)
        val me = Peer(ApiClient.getDeviceHash())
        val id = me.post("/api/invite/verify", "code" to "FENBENOR", "device_id" to ApiClient.getDeviceHash())["invite_id"].asInt
        me.post("/api/user/nickname", "nickname" to nickname)
        app.getSharedPreferences("fenbenor_prefs", Context.MODE_PRIVATE).edit()
            .putString("user_nickname", nickname).putString("friends_view_mode", friendsView).commit()
        return id
    }

    fun nick(prefix: String) = prefix + (System.nanoTime() % 100_000_000)

    /** A friend from my own invite code (the invite tree makes us friends), on their own device. */
    fun invitedFriend(nickname: String): Friend {
        val code = Peer(ApiClient.getDeviceHash()).post("/api/invite/generate")["code"].asString
        return Friend(nickname, code)
    }

    class Friend(val nickname: String, code: String) {
        val device = "st-peer-" + UUID.randomUUID()
        val peer = Peer(device)
        val id: Int = peer.post("/api/invite/verify", "code" to code)["invite_id"].asInt
        private var socket: WebSocket? = null

        init { peer.post("/api/user/nickname", "nickname" to nickname) }

        /** Opens this friend's app socket (the stand-in counts them online while it is open). */
        fun goOnline() {
            socket = OkHttpClient().newWebSocket(Request.Builder()
                .url(ApiClient.baseUrlForHealthCheck.replace("http://", "ws://") + "/ws?device_id=$device").build(), object : WebSocketListener() {})
        }

        fun goOffline() { socket?.close(1000, "bye"); socket = null }
    }

    /** The main screen as the launcher starts it (Robolectric binds no service: the browser gets the real one). */
    fun launch(): ActivityController<MainActivity> {
        val service = Robolectric.buildService(FenbeNorService::class.java).create().get()
        shadowOf(app).setComponentNameAndServiceForBindService(
            ComponentName(app, FenbeNorService::class.java), service.onBind(Intent(MediaBrowserServiceCompat.SERVICE_INTERFACE)))
        val controller = Robolectric.buildActivity(MainActivity::class.java, Intent(app, MainActivity::class.java)).setup()
        run(300)
        return controller
    }

    /**
     * Runs the main looper's tasks due in the next [ms] of its clock, one by one, then moves the
     * clock on. Robolectric's choreographer runs a frame as soon as one is asked for and moves the
     * clock with it, so while a view animates (the arena's and the bubbles' frame loops, the game
     * room's redraws: each frame asks for the next) idle() and idleFor() never find the looper idle.
     */
    fun step(ms: Long = 50) {
        val looper = shadowOf(Looper.getMainLooper())
        val end = SystemClock.uptimeMillis() + ms
        for (i in 0 until 500) {
            val next = looper.nextScheduledTaskTime
            if (next == Duration.ZERO || next.toMillis() > end) break
            looper.runOneTask()
        }
        if (SystemClock.uptimeMillis() < end) SystemClock.setCurrentTimeMillis(end)
    }

    /** Steps the main looper while the app's threads talk to the stand-in, until [condition] holds. */
    fun waitUntil(what: String, timeoutMs: Long = 20_000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end) {
            step()
            if (condition()) return
            Thread.sleep(20)
        }
        assertTrue("timed out waiting for $what", condition())
    }

    fun run(ms: Long) {
        var left = ms
        while (left > 0) {
            step()
            Thread.sleep(10)
            left -= 50
        }
    }

    /** Stops the views that animate for ever (else the activity's own idle at close never ends), then closes it. */
    fun close(controller: ActivityController<MainActivity>?) {
        val activity = controller?.get() ?: return
        activity.arenaView?.started = false
        activity.arenaView?.animating = false
        activity.friendBubblesView.stop()
        activity.gameRoomPanel.transitionProgress = 0f
        activity.gameRoomPanel.visibility = View.GONE
        step()
        try { controller.pause().stop().destroy() } catch (_: Exception) {}
    }

    /** A finger on [view]: down at its centre, then (optionally) moved by (dx, dy). */
    fun touch(view: View, action: Int, dx: Float = 0f, dy: Float = 0f) {
        val now = SystemClock.uptimeMillis()
        val e = MotionEvent.obtain(now, now, action, view.width / 2f + dx, view.height / 2f + dy, 0)
        view.dispatchTouchEvent(e)
        e.recycle()
    }

    /** Taps the view under [root] whose text is [text]. */
    fun tapText(root: View, text: String) {
        fun find(v: View): View? {
            if (v is TextView && v.text.toString() == text) return v
            if (v is ViewGroup) for (i in 0 until v.childCount) find(v.getChildAt(i))?.let { return it }
            return null
        }
        val found = find(root)
        assertNotNull("\"$text\" shown", found)
        found!!.performClick()
    }

    /** Every socket event the app's client receives, as it reaches the app's own listeners. */
    class SocketLog : ArenaSocketListener {
        val events = CopyOnWriteArrayList<Pair<String, JSONObject>>()
        override fun onConnected() {}
        override fun onDisconnected() {}
        override fun onEvent(type: String, data: JSONObject) { events.add(type to data) }
        fun of(type: String) = events.filter { it.first == type }.map { it.second }
    }

}
