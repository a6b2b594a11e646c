/*
 * Tests the rules beneath the assistant's jobs. These cover how tool calls sent by the relay are
 * dispatched by name and answered with errors, and how relay status, errors, drops and closes
 * change the session. They also check that a status broadcast stays in the app's package and that
 * a refused foreground start leaves the service inactive. Finally, EmitDispatcher is fed raw relay
 * frames to confirm which messages are emitted and which are dropped, and that ICE candidates in
 * nested and flat form both reach the peer connection. Status broadcasts and listener errors are
 * collected into lists that the assertions read later.
 */
package com.fenbenor.app.sigis

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import com.fenbenor.app.network.GeminiVoice
import com.fenbenor.app.network.SigisRepository
import com.fenbenor.app.network.SigisWebRTCManager
import com.fenbenor.app.network.SigisWebSocketClient
import com.fenbenor.app.service.SigisService
import com.google.gson.JsonObject
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject as KJsonObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import unnamed.EmitDispatcher
import unnamed.FunctionCall
import unnamed.GeminiErrorEvent
import unnamed.SessionStatusPayload
import unnamed.SignalMessage
import unnamed.SpeakingEvent
import unnamed.ToolCall
import unnamed.ToolCallEvent
import unnamed.TranscriptionEvent
import java.util.concurrent.CopyOnWriteArrayList

/** The rules the assistant's jobs rest on: the relay message parser, tool dispatch and its errors, relay faults. */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class SigisRulesTest {
    private val h = SigisHarness()
    /**
     * These lists are filled from receiver and listener callbacks while the test thread reads
     * them. A CopyOnWriteArrayList lets both happen without a ConcurrentModificationException.
     */
    private val statuses = CopyOnWriteArrayList<String>()
    private val errors = CopyOnWriteArrayList<String>()

    @Before
    fun setUp() {
        h.open()
        h.app.registerReceiver(object : BroadcastReceiver() {
            // A broadcast without a status is recorded as an empty string, so every broadcast adds
            // one entry.
            override fun onReceive(c: Context, i: Intent) { statuses.add(i.getStringExtra("status") ?: "") }
        }, IntentFilter(SigisService.STATUS_BROADCAST), Context.RECEIVER_NOT_EXPORTED)
    }

    @After
    fun tearDown() = h.close()

    /** Starts a session as the mic buttons do and waits until it listens. */
    private fun startSession() {
        // Only events after this index are searched. A test that starts a second or third session
        // would otherwise match an earlier offer at once.
        val offers = h.events.size
        GeminiVoice.setGeminiListener(object : GeminiVoice.GeminiListener {
            override fun onStarted() {}
            override fun onStopped() {}
            override fun onError(error: String) { errors.add(error) }
        })
        GeminiVoice.start(h.app)
        h.waitFor("the session to listen") {
            h.events.drop(offers).any { it["type"].asString == "FROM_APP" && it["message"].asJsonObject["type"].asString == "WEBRTC_OFFER" }
        }
    }

    private fun callTool(name: String, args: JsonObject = JsonObject()): JsonObject {
        val before = h.toolResponses().size
        h.command("CALL_TOOL", "name" to name, "args" to args)
        h.waitFor("the response to $name") { h.toolResponses().size > before }
        // The element at the old size is the first response that arrived after this call, for
        // example index 2 when two responses already existed.
        return h.toolResponses()[before]
    }

    /**
     * Returns null when the response has no "error" member, because Gson's get returns null for a
     * missing key.
     */
    private fun error(r: JsonObject): String? = r["response"].asJsonObject["error"]?.asString

    @Test
    fun toolCallsAreDispatchedByNameAndFailuresAnswered() {
        val app = RecordingCallback()
        GeminiVoice.commandCallback = app
        startSession()
        assertEquals("Tool 'fly_to_moon' not found.", error(callTool("fly_to_moon")))
        val seek = callTool("seek_to", JsonObject().apply { addProperty("seconds", 90) })
        assertEquals(null, error(seek))
        // The seek arguments must reach the callback as a single seekTo call with 90 seconds.
        assertEquals(listOf("seekTo 90"), app.calls)
        val tab = callTool("open_tab", JsonObject().apply { addProperty("tab", "nowhere") })
        assertTrue(error(tab)!!.startsWith("Unknown tab: 'nowhere'"))
        assertEquals("Missing tab parameter", error(callTool("open_tab")))
        GeminiVoice.commandCallback = null
        // When no command callback is set, tools that need the app are answered with this error
        // instead of being run.
        assertEquals("App not connected", error(callTool("pause")))
        // every answer carries the id of its call
        assertEquals(h.toApp("TOOL_CALL").map { it["payload"].asJsonObject["toolCall"].asJsonObject["functionCalls"].asJsonArray[0].asJsonObject["id"].asString },
            h.toolResponses().map { it["id"].asString })
    }

    @Test
    fun relayFaultsAreShownAndEndTheSession() {
        startSession()
        h.command("SIMULATE_STATUS", "status" to "reconnecting")
        h.waitFor("reconnecting status") { "Persijungiu..." in statuses }
        h.command("SIMULATE_ERROR", "message" to "quota exceeded")
        h.waitFor("the error at the UI") { "Klaida: quota exceeded" in errors }
        // A relay error is reported to the listener but does not end the session.
        assertTrue(GeminiVoice.isRunning)
        h.command("SIMULATE_DISCONNECT", "reason" to "model gone")
        h.waitFor("the session to stop") { h.sessionClosed() && !GeminiVoice.isRunning }
        // The disconnect must leave "Sustabdytas" as the final status broadcast.
        assertEquals("Sustabdytas", statuses.last())

        // a new session after that; a dropped connection ends it as well
        startSession()
        assertTrue(GeminiVoice.isRunning)
        h.command("SIMULATE_DROP")
        h.waitFor("the session to stop after the drop") { !GeminiVoice.isRunning }
        assertTrue(statuses.toString(), "Klaida" in statuses)

        // the relay closing the socket cleanly ends it too
        startSession()
        h.command("SIMULATE_CLOSE", "code" to 1001, "reason" to "relay restarting")
        // A clean close waits up to 8 s, longer than the other waits here.
        h.waitFor("the session to stop after the close", 8_000) { !GeminiVoice.isRunning }
        assertTrue(statuses.toString(), "Atsijunge" in statuses)
    }

    @Test
    fun statusStaysInTheAppAndAStartTheSystemRefusesLeavesTheNextFree() {
        val service = Robolectric.buildService(SigisService::class.java).create().get()
        service.sendStatus("Klausau...")
        // The status broadcast carries the app's own package, so only receivers inside the app get
        // it.
        assertEquals(h.app.packageName, shadowOf(h.app).broadcastIntents.last().`package`)
        // Makes the next startForeground call throw, as the system does for a background start it
        // refuses.
        shadowOf(service).setThrowInStartForeground(IllegalStateException("not allowed in the background"))
        service.startSession()
        // The failed start must leave the session inactive so that a later start is not blocked.
        assertFalse(service._isSessionActive.value)
    }

    @Test
    fun parserTurnsRelayFramesIntoMessagesAndDropsBadOnes() = runBlocking {
        val ws = SigisWebSocketClient(Json)
        val repo = SigisRepository(ws, Json, SigisWebRTCManager(h.app, ws))
        val out = ArrayList<SignalMessage>()
        val parser = EmitDispatcher(FlowCollector<SignalMessage> { out.add(it) }, 3, repo)
        // Of the 12 frames fed in, 7 are emitted. Dropped are non-JSON, a frame without a type, a
        // non-boolean speaking value, SOMETHING_NEW, and WEBRTC_ANSWER, which goes to the peer
        // connection instead.
        for (raw in listOf(
            "not json",
            """{"payload":{}}""",
            """{"type":"ASSISTANT_SPEAKING","payload":{"speaking":"maybe"}}""",
            """{"type":"ASSISTANT_SPEAKING","payload":{"speaking":false}}""",
            """{"type":"ASSISTANT_SPEAKING"}""",
            """{"type":"TOOL_CALL","payload":{"toolCall":{"functionCalls":[{"id":"c1","name":"seek_to","args":{"seconds":90}},{"id":"c2"}]}}}""",
            """{"type":"SESSION_STATUS","payload":{}}""",
            """{"type":"GEMINI_ERROR","payload":{"message":"quota"}}""",
            """{"type":"OUTPUT_TRANSCRIPTION","payload":{"text":"hi"}}""",
            """{"type":"SOMETHING_NEW","payload":{}}""",
            """{"type":"WEBRTC_ANSWER","payload":{"sdp":"v=0"}}""",
            """{"type":"INPUT_TRANSCRIPTION","payload":{"text":"pause"}}""",
        )) parser.emit(raw)
        // The expected list shows the parser's defaults: ASSISTANT_SPEAKING without a payload
        // means speaking true, a function call missing its name and args gets "" and an empty
        // object, and an empty SESSION_STATUS becomes "unknown".
        assertEquals(listOf(
            SignalMessage("ASSISTANT_SPEAKING", SpeakingEvent(false)),
            SignalMessage("ASSISTANT_SPEAKING", SpeakingEvent(true)),
            SignalMessage("TOOL_CALL", ToolCallEvent(ToolCall(listOf(
                FunctionCall("c1", "seek_to", Json.parseToJsonElement("""{"seconds":90}""") as KJsonObject),
                FunctionCall("c2", "", KJsonObject(emptyMap())))))),
            SignalMessage("SESSION_STATUS", SessionStatusPayload("unknown")),
            SignalMessage("GEMINI_ERROR", GeminiErrorEvent("quota")),
            SignalMessage("OUTPUT_TRANSCRIPTION", TranscriptionEvent("hi")),
            SignalMessage("INPUT_TRANSCRIPTION", TranscriptionEvent("pause")),
        ), out)
        assertFalse(out.any { it.type == "WEBRTC_ANSWER" })
    }

    @Test
    fun parserHandsNestedAndFlatCandidatesToThePeerConnection() = runBlocking {
        val ws = SigisWebSocketClient(Json)
        val repo = SigisRepository(ws, Json, SigisWebRTCManager(h.app, ws))
        val parser = EmitDispatcher(FlowCollector<SignalMessage> { }, 3, repo)
        // A local offer must exist before the answer, so that the remote description and
        // candidates can be applied.
        repo.webRTCManager.createPeerConnection()
        repo.webRTCManager.createOffer()
        parser.emit("""{"type":"WEBRTC_ANSWER","payload":{"sdp":"v=0\r\ns=-\r\nm=audio 9 UDP/TLS/RTP/SAVPF 111\r\na=mid:0\r\n"}}""")
        // The candidate here is nested as an object inside the payload. The next frame sends the
        // same kind of candidate flat, with sdpMid and sdpMLineIndex beside it.
        parser.emit("""{"type":"WEBRTC_ICE_CANDIDATE","payload":{"candidate":{"candidate":"candidate:1 1 udp 1 127.0.0.1 9 typ host","sdpMid":"0","sdpMLineIndex":0}}}""")
        parser.emit("""{"type":"WEBRTC_ICE_CANDIDATE","payload":{"candidate":"candidate:2 1 udp 1 127.0.0.1 10 typ host","sdpMid":"0","sdpMLineIndex":0}}""")
        // Reads the private peerConnection field and its remoteCandidates field by reflection to
        // see exactly which candidates were added.
        val pc = SigisWebRTCManager::class.java.getDeclaredField("peerConnection").apply { isAccessible = true }.get(repo.webRTCManager)
        val got = pc.javaClass.getDeclaredField("remoteCandidates").apply { isAccessible = true }.get(pc) as List<*>
        assertEquals(listOf("candidate:1 1 udp 1 127.0.0.1 9 typ host", "candidate:2 1 udp 1 127.0.0.1 10 typ host"),
            got.map { (it as org.webrtc.IceCandidate).sdp })
        // Closes the manager so that its peer connection does not carry into other tests.
        repo.webRTCManager.close()
    }
}
