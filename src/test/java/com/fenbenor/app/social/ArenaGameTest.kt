package com.fenbenor.app.social

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.fenbenor.app.R
import com.fenbenor.app.network.ApiClient
import com.fenbenor.app.social.SocialScreens.SocketLog
import com.fenbenor.app.social.SocialScreens.launch
import com.fenbenor.app.social.SocialScreens.newAccount
import com.fenbenor.app.social.SocialScreens.nick
import com.fenbenor.app.social.SocialScreens.run
import com.fenbenor.app.social.SocialScreens.tapText
import com.fenbenor.app.social.SocialScreens.touch
import com.fenbenor.app.social.SocialScreens.waitUntil
import com.fenbenor.app.ui.MainActivity
import com.fenbenor.app.ui.friends.arena.JoystickView
import com.google.gson.JsonObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import unnamed.ArenaState2
import unnamed.SocketClient

/**
 * The arena played through the main screen against the stand-in's room (bots included): the game
 * room shows my stats and the leaderboard, its join button brings me in, the left stick moves me
 * (the server follows), the right stick swings, hits cost HP, kills reach the kill feed, the round
 * ends with a winner on the results screen, and the leave button takes me out.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class ArenaGameTest {
    private var controller: ActivityController<MainActivity>? = null
    private val log = SocketLog()

    @After
    fun close() {
        SocketClient.listeners.remove(log)
        SocialScreens.close(controller)
        SocketClient.disconnect()
    }

    /** Opens the game room from the friends tab and taps its join button; returns my arena id. */
    private fun joinArena(activity: MainActivity): String {
        SocketClient.addListener(log)
        waitUntil("the socket") { SocketClient.connected }
        activity.tabLayout.getTabAt(5)!!.view.performClick()
        activity.findViewById<View>(R.id.arenaJoinBtn).performClick()
        val panel = activity.gameRoomPanel
        assertEquals(View.VISIBLE, panel.visibility)
        val stats = standIn("/api/arena/stats")
        waitUntil("the leaderboard") { panel.leaderboard.isNotEmpty() }
        assertEquals(stats["wins"].asInt, panel.playerWins)
        assertTrue(panel.playerRank > 0)
        run(500)
        panel.draw(Canvas(Bitmap.createBitmap(panel.width, panel.height, Bitmap.Config.ARGB_8888)))
        val button = panel.buttonBounds
        assertFalse("join button drawn", button.isEmpty)
        tap(panel, button.centerX(), button.centerY())
        waitUntil("arena:joined") { activity.arenaView!!.localId != null }
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.arenaJoystickLeft).visibility)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.arenaJoystickRight).visibility)
        assertEquals(activity.getString(R.string.friends_leave_arena_button), activity.findViewById<TextView>(R.id.arenaJoinBtn).text.toString())
        return activity.arenaView!!.localId!!
    }

    private fun tap(view: View, x: Float, y: Float) {
        val t = android.os.SystemClock.uptimeMillis()
        for (action in intArrayOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            val e = MotionEvent.obtain(t, t + 50, action, x, y, 0)
            view.dispatchTouchEvent(e)
            e.recycle()
        }
    }

    /** My player as the server last sent it. */
    private fun serverMe(me: String) = log.of("arena:state").lastOrNull()?.getJSONArray("players")?.let { arr ->
        (0 until arr.length()).map { arr.getJSONObject(it) }.firstOrNull { it.getString("id") == me }
    }

    @Test
    fun joinMoveSwingAndLeave() {
        newAccount(nick("Arena"))
        val activity = launch().also { controller = it }.get()
        val me = joinArena(activity)

        waitUntil("my first state") { serverMe(me) != null }
        val startX = serverMe(me)!!.getDouble("x")
        val left = activity.findViewById<JoystickView>(R.id.arenaJoystickLeft)
        val rightward = if (startX < 500) 1f else -1f
        // A wall tile may stand on one side of the spawn: the other way is tried too.
        val moved = listOf(rightward, -rightward).any { dir ->
            touch(left, MotionEvent.ACTION_DOWN)
            touch(left, MotionEvent.ACTION_MOVE, dx = dir * 400f)
            val followed = runCatching { waitUntil("the server to follow my stick", 15_000) { Math.abs(serverMe(me)!!.getDouble("x") - startX) > 60 } }.isSuccess
            touch(left, MotionEvent.ACTION_UP)
            followed
        }
        assertTrue("the server never followed my stick", moved)

        val right = activity.findViewById<JoystickView>(R.id.arenaJoystickRight)
        touch(right, MotionEvent.ACTION_DOWN)
        touch(right, MotionEvent.ACTION_UP)
        waitUntil("my swing") { log.of("arena:bat_swing").any { it.getString("swingerId") == me } }

        val session = activity.arenaState as ArenaState2
        activity.findViewById<View>(R.id.arenaJoinBtn).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        assertNotNull(dialog)
        tapText(dialog.window!!.decorView, activity.getString(R.string.friends_leave_arena_button))
        assertFalse(activity.arenaJoined)
        assertEquals(View.GONE, activity.arenaView!!.visibility)
        // What the join hid comes back: the invite button and the assistant's mic.
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.friendInviteBtn).visibility)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.geminiMicBtn).visibility)
        run(500)
        val seen = log.events.size
        run(1000)
        assertTrue("the server still streams to me after leaving",
            log.events.drop(seen).none { it.first == "arena:state" })
        // The left game sends nothing more (its frame loop used to go on sending my position).
        val sentAfter = ArrayList<Any?>()
        session.dispatcher = { msg: Any? -> sentAfter.add(msg) }
        run(500)
        assertEquals(emptyList<Any?>(), sentAfter)
    }

    @Test
    fun roundEndsWithHitsKillsAndTheWinnerOnTheResults() {
        newAccount(nick("Arena"))
        val activity = launch().also { controller = it }.get()
        val me = joinArena(activity)
        val view = activity.arenaView!!
        val right = activity.findViewById<JoystickView>(R.id.arenaJoystickRight)
        // Swing now and then; bots walk to the nearest fighter and swing too, until one stands.
        var feed = false
        waitUntil("the round's winner", timeoutMs = 90_000) {
            touch(right, MotionEvent.ACTION_DOWN)
            touch(right, MotionEvent.ACTION_UP)
            run(300)
            feed = feed || view.hpRenderer.badges.any { (it as unnamed.LogEntry).text.contains("\u2192") }
            log.of("arena:winner").isNotEmpty()
        }
        val hits = log.of("arena:bat_swing").sumOf { it.getJSONArray("impacts").length() }
        assertTrue("a hit landed", hits > 0)
        assertTrue("a kill", log.of("arena:kill").isNotEmpty())
        assertTrue("the kill in the kill feed", feed)
        waitUntil("the results screen") { view.winnerRenderer.standings != null }
        val winner = log.of("arena:winner").last()
        assertEquals(winner.getString("winnerName"), view.winnerRenderer.standings!!.winnerName)
        assertEquals(winner.getJSONArray("leaderboard").length(), view.winnerRenderer.standings!!.leaderboard.size)
        assertEquals(me, view.winnerRenderer.localPlayerId)
    }
}

private fun standIn(path: String): JsonObject {
    val request = okhttp3.Request.Builder().url(ApiClient.baseUrlForHealthCheck + path).header("X-VX-Device", ApiClient.getDeviceHash()).build()
    okhttp3.OkHttpClient().newCall(request).execute().use { return com.google.gson.JsonParser.parseString(it.body!!.string()).asJsonObject }
}
