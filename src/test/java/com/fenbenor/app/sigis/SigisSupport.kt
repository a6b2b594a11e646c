package com.fenbenor.app.sigis

import android.app.Application
import android.content.Intent
import android.os.Looper
import com.fenbenor.app.BuildConfig
import com.fenbenor.app.network.GeminiVoice
import com.fenbenor.app.network.SearchResult
import com.fenbenor.app.service.SigisService
import com.fenbenor.app.service.WakeWordService
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowLog
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/**
 * Shared driving of the assistant tests: the relay stand-in's /control channel (BuildConfig.RELAY_URL,
 * stubs/relay), the services Android would start for the intents the app sends, and a clock for the
 * main looper while the socket threads run.
 */
class SigisHarness {
    val app: Application get() = RuntimeEnvironment.getApplication()

    /** Every frame the relay reports, as {type, session, message}. */
    val events = CopyOnWriteArrayList<JsonObject>()
    private var control: WebSocket? = null
    private var sigis: ServiceController<SigisService>? = null
    private var wake: ServiceController<WakeWordService>? = null
    private var startId = 0

    /** Opens the relay's control socket and forgets earlier app-side state of GeminiVoice. */
    fun open(): SigisHarness {
        resetGeminiVoice()
        val opened = CountDownLatch(1)
        control = OkHttpClient().newWebSocket(Request.Builder().url(BuildConfig.RELAY_URL + "/control").build(), object : WebSocketListener() {
            override fun onOpen(webSocket: WebSocket, response: Response) = opened.countDown()
            override fun onMessage(webSocket: WebSocket, text: String) { events.add(JsonParser.parseString(text).asJsonObject) }
        })
        if (!opened.await(10, TimeUnit.SECONDS)) fail("relay stand-in not reachable at ${BuildConfig.RELAY_URL}/control")
        return this
    }

    fun close() {
        try { sigis?.destroy() } catch (_: Exception) {}
        try { wake?.destroy() } catch (_: Exception) {}
        control?.close(1000, "done")
        settle(100)
        resetGeminiVoice()
    }

    /** The app session opened on the relay since [open] (the newest). */
    fun session(): Int? = events.lastOrNull { it["type"].asString == "SESSION_OPENED" }?.get("session")?.asInt

    /** Messages of [type] the app sent to the relay in its current session. */
    fun fromApp(type: String): List<JsonObject> = messages("FROM_APP", type)

    fun toApp(type: String): List<JsonObject> = messages("TO_APP", type)

    private fun messages(dir: String, type: String): List<JsonObject> {
        val s = session() ?: return emptyList()
        return events.filter { it["type"].asString == dir && it["session"].asInt == s }
            .map { it["message"].asJsonObject }.filter { it["type"].asString == type }
    }

    /** The responses of the app's TOOL_RESPONSE frames, in order ({id, name, response}). */
    fun toolResponses(): List<JsonObject> =
        fromApp("TOOL_RESPONSE").flatMap { it["payload"].asJsonObject["functionResponses"].asJsonArray.map { r -> r.asJsonObject } }

    fun sessionClosed(): Boolean = events.any { it["type"].asString == "SESSION_CLOSED" && it["session"].asInt == session() }

    /** A relay-only command to the app's session, e.g. USER_TEXT {text} (the user "says" it). */
    fun command(type: String, vararg fields: Pair<String, Any>) {
        val o = JsonObject()
        o.addProperty("type", type)
        o.addProperty("session", session() ?: throw AssertionError("no app session on the relay"))
        for ((k, v) in fields) when (v) {
            is String -> o.addProperty(k, v)
            is Number -> o.addProperty(k, v)
            is JsonObject -> o.add(k, v)
        }
        control!!.send(o.toString())
    }

    fun say(text: String) = command("USER_TEXT", "text" to text)

    /**
     * Hands every service intent the app sent (startService / startForegroundService) to the service
     * it names, as Android would (with [beforeStart] run just before a SigisService start); returns the intents.
     */
    fun deliverServiceIntents(beforeStart: () -> Unit = {}): List<Intent> {
        val out = ArrayList<Intent>()
        while (true) {
            val intent = shadowOf(app).nextStartedService ?: break
            out.add(intent)
            when (intent.component?.className) {
                SigisService::class.java.name -> {
                    val c = sigis ?: Robolectric.buildService(SigisService::class.java, intent).create().also { sigis = it }
                    beforeStart()
                    c.withIntent(intent).startCommand(0, ++startId)
                }
                WakeWordService::class.java.name -> {
                    val c = wake ?: Robolectric.buildService(WakeWordService::class.java, intent).create().also { wake = it }
                    c.withIntent(intent).startCommand(0, ++startId)
                }
            }
        }
        return out
    }

    /** Runs the main looper and delivers service intents until [cond] holds. */
    fun waitFor(what: String, timeoutMs: Long = 15_000, cond: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            deliverServiceIntents()
            if (cond()) return
            settle(20)
        }
        if (!cond()) fail("timed out waiting for $what; relay saw: " + events.map { it["message"]?.asJsonObject?.get("type") ?: it["type"] } +
            "\napp log: " + ShadowLog.getLogs().filter { it.tag.startsWith("Sigis") || it.tag == "GeminiVoice" }.takeLast(40).map { "${it.tag}: ${it.msg}" })
    }

    fun settle(ms: Long) = com.fenbenor.app.playback.settle(ms)

    companion object {
        /** GeminiVoice is a process-wide object: a new test's application starts it afresh. */
        fun resetGeminiVoice() {
            for (name in listOf("statusReceiver", "appContext", "listener", "geminiListener", "commandCallback")) {
                val f = GeminiVoice::class.java.getDeclaredField(name)
                f.isAccessible = true
                f.set(null, null)
            }
            GeminiVoice::class.java.getDeclaredField("isRunning").apply { isAccessible = true }.setBoolean(null, false)
        }
    }
}

/** A command callback that records what the tools asked of the app (for the rule tests). */
class RecordingCallback : GeminiVoice.CommandCallback {
    val calls = CopyOnWriteArrayList<String>()
    override fun pause() = calls.add("pause")
    override fun resume() = calls.add("resume")
    override fun next() = calls.add("next")
    override fun previous() = calls.add("previous")
    override fun seekTo(seconds: Int) = calls.add("seekTo $seconds")
    override fun openTab(tabName: String) = calls.add("openTab $tabName") && tabName == "playlists"
    override fun scrollList(direction: String): String? = null
    override fun createPlaylist(name: String): String? = null
    override fun addToPlaylist(playlistName: String, trackIndices: String?): String? = null
    override fun sendChatMessage(message: String): String? = null
    override fun playNth(n: Int): String? = null
    override fun playFirst(): String? = null
    override fun downloadCurrent(): String? = null
    override fun shuffleQueue(): String? = null
    override fun likeSong(): String? = null
    override fun playLikedSongs(shuffle: Boolean): String? = null
    override fun playPlaylist(name: String, shuffle: Boolean): String? = null
    override fun playFromTrash(shuffle: Boolean): String? = null
    override fun playDownloads(shuffle: Boolean): String? = null
    override fun playRecommendations(shuffle: Boolean): String? = null
    override fun shareSongWithFriend(friendName: String?): String? = null
    override fun getStorageInfo(): Map<String, String> = emptyMap()
    override fun getTrashInfo(): Map<String, String> = emptyMap()
    override fun getNowPlaying(): Map<String, String>? = null
    override fun getPlaylists(): List<String> = emptyList()
    override fun readChat(count: Int): List<String> = emptyList()
    override fun getQueue(): List<String> = emptyList()
    override fun searchMusicSync(query: String): List<SearchResult> = emptyList()
    override fun endConversation() { calls.add("end") }
}
