package com.fenbenor.app.network

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.core.content.ContextCompat
import com.fenbenor.app.service.SigisService

/**
 * The app side of the voice assistant (Sigis): starts and stops the assistant session in
 * [SigisService], follows its status broadcasts ([SigisService.STATUS_BROADCAST]) and hands them to
 * the UI listeners, and holds the [CommandCallback] through which the assistant's tools act on the
 * app (set by the screen that can carry them out, e.g. MainActivity with VoiceCommandHandler).
 */
object GeminiVoice {

    private const val TAG = "GeminiVoice"

    /** What the assistant is doing, as shown by the UI. */
    enum class State {
        /** No session. */
        IDLE,
        /** The session is up and the microphone is open. */
        LISTENING,
        /** Connecting, running a tool, or speaking. */
        PROCESSING
    }

    /** Follows the assistant's state and the texts of the conversation. */
    interface GeminiVoiceListener {
        fun onStateChanged(state: State)
        fun onUserText(text: String)
        fun onResponseText(text: String)
        /** Each status text of [SigisService] as it comes, with the assistant's name (e.g. the phone's overlay). */
        fun onStatus(status: String, assistantName: String) {}
    }

    /** Follows the start and end of a session and its errors. */
    interface GeminiListener {
        fun onStarted()
        fun onStopped()
        fun onError(error: String)
    }

    /**
     * What the assistant's tools ask of the app. A method returns the text the tool reports back
     * (null when it could not be done) or, for the plain player commands, whether the command was
     * given.
     */
    interface CommandCallback {
        fun pause(): Boolean
        fun resume(): Boolean
        fun next(): Boolean
        fun previous(): Boolean
        fun seekTo(seconds: Int): Boolean
        fun openTab(tabName: String): Boolean
        fun scrollList(direction: String): String?
        fun createPlaylist(name: String): String?
        fun addToPlaylist(playlistName: String, trackIndices: String?): String?
        fun sendChatMessage(message: String): String?
        fun playNth(n: Int): String?
        fun playFirst(): String?
        fun downloadCurrent(): String?
        fun shuffleQueue(): String?
        fun likeSong(): String?
        fun playLikedSongs(shuffle: Boolean): String?
        fun playPlaylist(name: String, shuffle: Boolean): String?
        fun playFromTrash(shuffle: Boolean): String?
        fun playDownloads(shuffle: Boolean): String?
        fun playRecommendations(shuffle: Boolean): String?
        fun shareSongWithFriend(friendName: String?): String?
        fun getStorageInfo(): Map<String, String>
        fun getTrashInfo(): Map<String, String>
        fun getNowPlaying(): Map<String, String>?
        fun getPlaylists(): List<String>
        fun readChat(count: Int): List<String>
        fun getQueue(): List<String>
        fun searchMusicSync(query: String): List<SearchResult>
        fun endConversation()
    }

    /** Set by the screen that carries out the tools; null means every tool answers "App not connected". */
    @Volatile
    var commandCallback: CommandCallback? = null

    /** True from a start until the service reports the session stopped. */
    @Volatile
    var isRunning: Boolean = false
        private set

    private var listener: GeminiVoiceListener? = null
    private var geminiListener: GeminiListener? = null
    private var appContext: Context? = null
    private var statusReceiver: BroadcastReceiver? = null
    private val mainHandler = Handler(Looper.getMainLooper())

    fun setListener(listener: GeminiVoiceListener?) {
        this.listener = listener
    }

    fun setGeminiListener(listener: GeminiListener?) {
        geminiListener = listener
    }

    /** Starts a session when none runs, else stops it (the mic buttons). */
    fun toggle(context: Context) {
        if (isRunning) stop() else start(context)
    }

    fun start(context: Context) {
        val app = context.applicationContext
        appContext = app
        registerStatusReceiver(app)
        isRunning = true
        val intent = Intent(app, SigisService::class.java).setAction(SigisService.ACTION_START)
        ContextCompat.startForegroundService(app, intent)
        geminiListener?.onStarted()
        listener?.onStateChanged(State.PROCESSING)
    }

    fun stop() {
        val app = appContext
        if (app != null) {
            app.startService(Intent(app, SigisService::class.java).setAction(SigisService.ACTION_STOP))
        } else {
            Log.w(TAG, "stop() before any start: no context to reach the service")
        }
        notifyStopped()
    }

    /** Tells the listeners that no session runs any more. */
    @JvmStatic
    fun notifyStopped() {
        isRunning = false
        geminiListener?.onStopped()
        listener?.onStateChanged(State.IDLE)
    }

    /** Listens for the service's status broadcasts and what was said, once per process (also keeps the app context for [stop]). */
    @SuppressLint("UnspecifiedRegisterReceiverFlag")
    fun registerStatusReceiver(context: Context) {
        if (appContext == null) appContext = context.applicationContext
        if (statusReceiver != null) return
        val receiver = object : BroadcastReceiver() {
            override fun onReceive(ctx: Context, intent: Intent) {
                intent.getStringExtra("user_text")?.let { mainHandler.post { listener?.onUserText(it) } }
                intent.getStringExtra("response_text")?.let { mainHandler.post { listener?.onResponseText(it) } }
                val status = intent.getStringExtra("status") ?: return
                val assistantName = intent.getStringExtra("assistant_name") ?: ""
                mainHandler.post { handleStatus(status, assistantName) }
            }
        }
        val filter = IntentFilter(SigisService.STATUS_BROADCAST)
        val app = context.applicationContext
        if (Build.VERSION.SDK_INT >= 33) {
            // The service sends it from this app only.
            app.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED)
        } else {
            app.registerReceiver(receiver, filter)
        }
        statusReceiver = receiver
    }

    /**
     * Maps a status text of [SigisService] to the UI state: "Klausau..." (listening) opens the
     * mic, "Sustabdytas" (stopped) ends the session, an error ("Klaida...") is reported, anything
     * else (connecting, speaking, running a tool, switching) counts as busy.
     */
    @JvmStatic
    fun handleStatus(status: String, assistantName: String) {
        Log.d(TAG, "Status from $assistantName: $status")
        listener?.onStatus(status, assistantName)
        when {
            status == "Sustabdytas" -> notifyStopped()
            status.startsWith("Klaida") -> geminiListener?.onError(status)
            status == "Klausau..." -> {
                isRunning = true
                listener?.onStateChanged(State.LISTENING)
            }
            else -> {
                isRunning = true
                listener?.onStateChanged(State.PROCESSING)
            }
        }
    }
}
