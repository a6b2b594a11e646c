/*
 * Exercises the assistant end to end: it starts sessions from the phone overlay's mic, from spoken
 * wake phrases and from the TV mic button, and then checks both the screen and the messages on the
 * relay side. Each test gets a fresh harness in setUp. tearDown clears the player service and
 * database singletons so that the next test builds its own. Most tests first reach a listening
 * session, which means the status text reads "Klausau..." and a WEBRTC_OFFER has been seen from
 * the app. They then speak or tap, wait on a condition and assert on the recorded CONNECT_GEMINI
 * setup or on the tool responses.
 */
package com.fenbenor.app.sigis

import android.content.ComponentName
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.media.MediaBrowserServiceCompat
import com.fenbenor.app.R
import com.fenbenor.app.data.db.FenbeNorDatabase
import com.fenbenor.app.network.GeminiVoice
import com.fenbenor.app.service.FenbeNorService
import com.fenbenor.app.service.SigisService
import com.fenbenor.app.service.WakeWordService
import com.fenbenor.app.tv.TvSupport
import com.fenbenor.app.ui.MainActivity
import com.fenbenor.app.ui.tv.TvMainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The assistant's jobs end to end: the app's own entry points start SigisService, which talks to the
 * relay stand-in (BuildConfig.RELAY_URL); what the user says is given to the relay as text.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class SigisJobsTest {
    private val h = SigisHarness()

    @Before
    fun setUp() {
        h.open()
    }

    @After
    fun tearDown() {
        h.close()
        // Clearing the static instance makes the next test's service and database start fresh
        // instead of reusing this test's objects. A failure while closing the database is
        // swallowed so that teardown still finishes.
        FenbeNorService.instance = null
        try { FenbeNorDatabase.instance?.close() } catch (_: Exception) {}
        FenbeNorDatabase.instance = null
    }

    /** The phone's main screen with the player service bound (Robolectric binds no service itself). */
    private fun mainScreen(): MainActivity {
        val app = RuntimeEnvironment.getApplication()
        // The service is created but not started. Its binder for the MediaBrowserServiceCompat
        // interface is registered with the shadow application, so the activity's bindService
        // receives this instance.
        val service = Robolectric.buildService(FenbeNorService::class.java).create().get()
        shadowOf(app).setComponentNameAndServiceForBindService(
            ComponentName(app, FenbeNorService::class.java), service.onBind(Intent(MediaBrowserServiceCompat.SERVICE_INTERFACE)))
        // setup() runs the activity through create, start and resume, so the overlay views exist
        // before any click.
        return Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }

    /**
     * Reads a TextView's current text as a plain String so it can be compared with equals.
     */
    private fun overlayText(activity: MainActivity, id: Int) = activity.findViewById<TextView>(id).text.toString()

    /** Taps the overlay's mic and waits until the session listens (relay set up, WebRTC offered). */
    private fun talkTo(activity: MainActivity) {
        activity.findViewById<View>(R.id.geminiMicBtn).performClick()
        // Both parts must hold: the status string alone can appear before the WebRTC offer has
        // been sent.
        h.waitFor("the session to listen") { overlayText(activity, R.id.geminiStatusText) == "Klausau..." && h.fromApp("WEBRTC_OFFER").isNotEmpty() }
    }

    @Test
    fun micOnThePhoneOverlayStartsASessionOnTheRelay() {
        val activity = mainScreen()
        // The click only queues a service intent. Nothing reaches SigisService until
        // deliverServiceIntents runs below.
        activity.findViewById<View>(R.id.geminiMicBtn).performClick()
        // the main thread is busy while the relay answers the start: its SETUP_COMPLETE is not lost
        val sent = h.deliverServiceIntents {
            // This blocks the main looper for up to 100 × 50 ms = 5 s until the relay has sent
            // SETUP_COMPLETE, then for a further 200 ms. The message therefore arrives while the
            // main thread is busy, and the test checks that it is still handled afterwards.
            Handler(Looper.getMainLooper()).post { repeat(100) { if (h.toApp("SETUP_COMPLETE").isEmpty()) Thread.sleep(50) }; Thread.sleep(200) }
        }.filter { it.component?.className == SigisService::class.java.name }
        // single() also fails if the mic sent more than one intent to SigisService.
        assertEquals(SigisService.ACTION_START, sent.single().action)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.geminiOverlay).visibility)

        h.waitFor("the overlay to show the spoken greeting, then Klausau... again") {
            overlayText(activity, R.id.geminiChatText).isNotEmpty() && overlayText(activity, R.id.geminiStatusText) == "Klausau..."
        }
        assertEquals("Sigis", overlayText(activity, R.id.geminiAssistantName))
        val setup = h.fromApp("CONNECT_GEMINI").single()["payload"].asJsonObject["initialConfig"].asJsonObject
        // The first tools entry is expected to declare exactly 28 functions.
        assertEquals(28, setup["tools"].asJsonArray[0].asJsonObject["functionDeclarations"].asJsonArray.size())
        assertEquals("Sigis", setup["assistantParams"].asJsonObject["assistantName"].asString)
        assertTrue(GeminiVoice.isRunning)
    }

    @Test
    fun overlayOpensEachNewSessionAfresh() {
        val activity = mainScreen()
        val mic = activity.findViewById<View>(R.id.geminiMicBtn)
        mic.performClick()
        // Right after the tap, the overlay shows the default assistant name and the connecting
        // status.
        assertEquals(listOf("Sigis", "Jungiamasi..."), listOf(overlayText(activity, R.id.geminiAssistantName), overlayText(activity, R.id.geminiStatusText)))
        // the session ends with its last words on the overlay, which is closed, then a new one is opened
        h.app.sendBroadcast(Intent(SigisService.STATUS_BROADCAST).putExtra("response_text", "Song marked").putExtra("status", "Sustabdytas"))
        // Gives the status broadcast time to reach the overlay before it is closed.
        h.settle(100)
        activity.findViewById<View>(R.id.geminiCloseBtn).performClick()
        mic.performClick()
        assertEquals("Jungiamasi...", overlayText(activity, R.id.geminiStatusText))
        // Checks that the "Song marked" text from the earlier session is not shown in the new one.
        // The chat preview must be hidden and the status back to connecting.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.geminiChatPreview).visibility)
    }

    @Test
    fun spokenSearchAndPlayRunThroughTheAppsHandler() {
        val activity = mainScreen()
        talkTo(activity)
        h.say("search for paper boats then play the first song")
        // This uses a longer 20 s wait because two tool calls, a search and then a play, must each
        // get a response.
        h.waitFor("two tool responses", 20_000) { h.toolResponses().size >= 2 }
        // Destructuring relies on the responses being recorded in call order, so the search comes
        // first.
        val (search, play) = h.toolResponses()
        assertEquals("search_music", search["name"].asString)
        assertTrue(search.toString(), search["response"].asJsonObject["results"].asString.startsWith("1. Paper Boats — The Quiet Harbour"))
        assertEquals("play_nth", play["name"].asString)
        assertFalse(play.toString(), play["response"].asJsonObject.has("error"))
        h.waitFor("the player to take the track") {
            // If any link in the chain is null, toString() yields "null", so the condition stays
            // false until a track with that id is loaded.
            FenbeNorService.instance?.musicPlayer?.player?.currentMediaItem?.localConfiguration?.uri.toString().contains("bR7wK2pZn4c")
        }
    }

    @Test
    fun sayingEndTheConversationStopsTheSession() {
        val activity = mainScreen()
        talkTo(activity)
        h.say("end the conversation")
        h.waitFor("the session to stop") { !GeminiVoice.isRunning && h.sessionClosed() }
        assertEquals("end_conversation", h.toolResponses().single()["name"].asString)
        assertFalse(GeminiVoice.isRunning)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.geminiOverlay).visibility)
    }

    @Test
    fun askingForTheOtherVoiceRestartsTheSessionWithIt() {
        val activity = mainScreen()
        talkTo(activity)
        // Records the current session so that the restart can be detected as a different one.
        val first = h.session()
        h.say("switch the voice to Jadvyga")
        // A REALTIME_TEXT message is also required: the restarted session is expected to send the
        // introduction prompt checked below.
        h.waitFor("a new session on the relay") { h.session() != first && h.fromApp("REALTIME_TEXT").isNotEmpty() }
        val setup = h.fromApp("CONNECT_GEMINI").single()["payload"].asJsonObject["initialConfig"].asJsonObject
        assertEquals("Jadvyga", setup["assistantParams"].asJsonObject["assistantName"].asString)
        // The test expects the Jadvyga assistant to be set up with the Aoede prebuilt voice.
        assertEquals("Aoede", voiceName(setup))
        assertTrue(h.fromApp("REALTIME_TEXT").single().toString(), h.fromApp("REALTIME_TEXT").single().toString().contains("introduce yourself as Jadvyga"))
    }

    private fun voiceName(setup: com.google.gson.JsonObject) = setup["generationConfig"].asJsonObject["speechConfig"].asJsonObject["voiceConfig"]
        .asJsonObject["prebuiltVoiceConfig"].asJsonObject["voiceName"].asString

    @Test
    fun wakePhraseStartsASessionWithTheCalledVoice() {
        val app = RuntimeEnvironment.getApplication()
        app.startForegroundService(Intent(app, WakeWordService::class.java).setAction(WakeWordService.ACTION_START))
        // Delivers the queued start intent to WakeWordService. The settle that follows lets it get
        // ready to listen.
        h.deliverServiceIntents()
        h.settle(100)
        org.vosk.android.SpeechService.say("Ei, Jadvyga!")
        h.waitFor("the session on the relay") { h.fromApp("WEBRTC_OFFER").isNotEmpty() }
        val setup = h.fromApp("CONNECT_GEMINI").single()["payload"].asJsonObject["initialConfig"].asJsonObject
        assertEquals("Jadvyga", setup["assistantParams"].asJsonObject["assistantName"].asString)
        assertEquals("Aoede", voiceName(setup))
        assertTrue(GeminiVoice.isRunning)
        // while it runs the wake word is not heard; once it ends, the wake word starts the next one
        val first = h.session()
        org.vosk.android.SpeechService.say("ei sigi")
        h.settle(200)
        // A wake phrase heard during a running session must not queue any service intent.
        assertTrue(h.deliverServiceIntents().isEmpty())
        h.command("SIMULATE_DISCONNECT")
        h.waitFor("the session to end") { !GeminiVoice.isRunning }
        org.vosk.android.SpeechService.say("ei sigi")
        h.waitFor("the next session") { h.session() != first && h.fromApp("WEBRTC_OFFER").isNotEmpty() }
        // The plain "ei sigi" phrase is expected to start a session with the Fenrir voice.
        assertEquals("Fenrir", voiceName(h.fromApp("CONNECT_GEMINI").single()["payload"].asJsonObject["initialConfig"].asJsonObject))
    }

    @Test
    fun wakeWordServiceStoppedBeforeItsModelIsReadyDoesNotListen() {
        val app = RuntimeEnvironment.getApplication()
        val start = Intent(app, WakeWordService::class.java).setAction(WakeWordService.ACTION_START)
        val service = Robolectric.buildService(WakeWordService::class.java, start).create()
        // Stopped before the model it asked for is ready.
        service.get().onStartCommand(start, 0, 1)
        service.destroy()
        h.settle(100)
        org.vosk.android.SpeechService.say("ei sigi")
        h.settle(200)
        // A destroyed service must not react to the wake phrase, so no service intent may be
        // queued.
        assertTrue(h.deliverServiceIntents().isEmpty())
    }

    @Test
    fun tvMicButtonRunsAndStopsASession() {
        TvSupport.setUp()
        TvSupport.pairedTv()
        val tv = Robolectric.buildActivity(TvMainActivity::class.java, Intent(h.app, TvMainActivity::class.java)).setup().get()
        val mic = tv.findViewById<TextView>(R.id.tvGeminiMicBtn)
        mic.performClick()
        // The button label switching to the stop text shows that the TV screen saw the session
        // start.
        h.waitFor("the TV button to show Stop") { mic.text.toString() == tv.getString(R.string.stop_voice_btn) && h.fromApp("WEBRTC_OFFER").isNotEmpty() }
        mic.performClick()
        h.waitFor("the session to stop") { h.sessionClosed() }
        // After the session closes, the label returns to the voice-start text.
        assertEquals(tv.getString(R.string.gemini_voice_btn), mic.text.toString())
    }
}
