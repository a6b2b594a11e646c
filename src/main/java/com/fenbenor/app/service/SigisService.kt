/*
 * Runs a voice-assistant session inside an Android foreground service, driven by start, stop and
 * restart intents from the UI. startSession builds the WebSocket client, the WebRTC manager on top
 * of it, and the repository over both. It turns each tool's JSON schema into a function
 * declaration, packs these with the voice and persona into a LiveConfig, and connects to the
 * relay. Two main-thread coroutines collect connection states and server messages; handleMessage
 * turns each message type into status broadcasts, notification text, mic muting and tool calls.
 * stopSessionInternal cancels those coroutines and clears the nullable network fields they share.
 */
package com.fenbenor.app.service

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.IBinder
import android.util.Log
import androidx.core.app.NotificationCompat
import com.fenbenor.app.BuildConfig
import com.fenbenor.app.R
import com.fenbenor.app.domain.tool.AddToPlaylistTool
import com.fenbenor.app.domain.tool.CreatePlaylistTool
import com.fenbenor.app.domain.tool.DownloadCurrentTool
import com.fenbenor.app.domain.tool.EndConversationTool
import com.fenbenor.app.domain.tool.GetQueueTool
import com.fenbenor.app.domain.tool.GetStorageInfoTool
import com.fenbenor.app.domain.tool.GetTrashInfoTool
import com.fenbenor.app.domain.tool.LikeSongTool
import com.fenbenor.app.domain.tool.NativeTool
import com.fenbenor.app.domain.tool.NextTool
import com.fenbenor.app.domain.tool.NowPlayingTool
import com.fenbenor.app.domain.tool.OpenTabTool
import com.fenbenor.app.domain.tool.PauseTool
import com.fenbenor.app.domain.tool.PlayDownloadsTool
import com.fenbenor.app.domain.tool.PlayFromTrashTool
import com.fenbenor.app.domain.tool.PlayLikedTool
import com.fenbenor.app.domain.tool.PlayNthTool
import com.fenbenor.app.domain.tool.PlayPlaylistTool
import com.fenbenor.app.domain.tool.PlayRecommendationsTool
import com.fenbenor.app.domain.tool.PreviousTool
import com.fenbenor.app.domain.tool.ReadChatTool
import com.fenbenor.app.domain.tool.ResumeTool
import com.fenbenor.app.domain.tool.ScrollListTool
import com.fenbenor.app.domain.tool.SearchMusicTool
import com.fenbenor.app.domain.tool.SeekToTool
import com.fenbenor.app.domain.tool.SendChatMessageTool
import com.fenbenor.app.domain.tool.ShareSongWithFriendTool
import com.fenbenor.app.domain.tool.ShuffleQueueTool
import com.fenbenor.app.domain.tool.SwitchVoiceTool
import com.fenbenor.app.domain.tool.ToolExecutor
import com.fenbenor.app.network.SigisRepository
import com.fenbenor.app.network.SigisWebRTCManager
import com.fenbenor.app.network.SigisWebSocketClient
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonBuilder
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import unnamed.ApiHelper
import unnamed.AssistantParams
import unnamed.FunctionDeclaration
import unnamed.FunctionParameterProperty
import unnamed.FunctionParameters
import unnamed.FunctionTool
import unnamed.GeminiErrorEvent
import unnamed.GenerationConfig
import unnamed.LiveConfig
import unnamed.LocaleContextWrapper
import unnamed.PrebuiltVoiceConfig
import unnamed.ServerEvent
import unnamed.SessionStatusPayload
import unnamed.SigisGreeting
import unnamed.SignalMessage
import unnamed.SpeakingEvent
import unnamed.SpeechConfig
import unnamed.ToolCallEvent
import unnamed.TranscriptionEvent
import unnamed.VoiceConfig
import unnamed.executeToolCall
import unnamed.startSessionDelayed

/**
 * Foreground Service that manages the Sigis voice assistant session.
 *
 * Communication with UI:
 *  - Broadcasts status changes via STATUS_BROADCAST
 *  - UI sends commands via Intent actions (ACTION_START / ACTION_STOP / ACTION_RESTART)
 */
class SigisService : Service() {

    companion object {
        private const val TAG = "SigisService"
        /**
         * Relay address from the build config, passed to repo.connect at the end of startSession.
         */
        private val RELAY_URL = BuildConfig.RELAY_URL
        /**
         * The same id is used by startForeground, notify and cancel, so every update replaces the
         * one foreground notification rather than adding another.
         */
        const val NOTIFICATION_ID = 7777
        const val CHANNEL_ID = "fenbenor_assistant"
        const val ACTION_START = "com.fenbenor.app.SIGIS_START"
        const val ACTION_STOP = "com.fenbenor.app.SIGIS_STOP"
        const val ACTION_RESTART = "com.fenbenor.app.SIGIS_RESTART"
        /**
         * One broadcast action carries both status updates ("status" plus "assistant_name") and
         * transcripts ("user_text" or "response_text").
         */
        const val STATUS_BROADCAST = "com.fenbenor.app.SIGIS_STATUS"

        /** The settings of the service's [json] format, as a Json builder action. */
        @JvmStatic
        fun configureJson(builder: JsonBuilder) {
            // The same three settings as the service's own json instance, so a Json built with
            // this action parses server messages the same way.
            builder.ignoreUnknownKeys = true
            builder.isLenient = true
            builder.coerceInputValues = true
        }

        /** The session's assistant (the overlay shows it before the session's first status). */
        fun assistantName(prefs: android.content.SharedPreferences): String {
            // Resolve Auto → actual assistant
            val storedVoice = prefs.getString("sigis_voice", "Auto") ?: "Auto"
            // When "sigis_voice" is unset or "Auto", the name comes from "sigis_auto_voice", which
            // defaults to "Sigis"; a stored "Jadvyga" is returned as is. A null from getString
            // falls back to the same defaults.
            return if (storedVoice == "Auto") {
                prefs.getString("sigis_auto_voice", "Sigis") ?: "Sigis"
            } else {
                storedVoice
            }
        }
    }

    /**
     * Shared with the WebSocket client and the repository. ignoreUnknownKeys lets messages carry
     * fields the models lack, and coerceInputValues replaces nulls or unknown enum values with the
     * property default where one exists.
     */
    private val json = Json {
        ignoreUnknownKeys = true
        isLenient = true
        coerceInputValues = true
    }

    /**
     * With a SupervisorJob, a failing child such as one tool call does not cancel its siblings.
     * onDestroy cancels it, which ends every coroutine launched in serviceScope.
     */
    private val serviceJob = SupervisorJob()
    /**
     * Defaults to IO; the two observers and the message handling override this with Main.
     */
    internal val serviceScope = CoroutineScope(Dispatchers.IO + serviceJob)
    private lateinit var notificationManager: NotificationManager

    // Session state
    @JvmField val _isSessionActive = MutableStateFlow(false)
    /**
     * These network objects are non-null only between startSession and stopSessionInternal;
     * handlers reach them through ?., so messages after teardown leave them untouched.
     */
    private var wsClient: SigisWebSocketClient? = null
    private var webRTCManager: SigisWebRTCManager? = null
    internal var repository: SigisRepository? = null
    /**
     * Becomes true only on SETUP_COMPLETE and is reset both when a session starts and on teardown.
     */
    private val _isSetupComplete = MutableStateFlow(false)
    /**
     * Volatile because it is written on the main thread in handleMessage and read in the IO
     * coroutine that decides on the greeting. It is cleared at setup; user speech or a tool call
     * sets it, which suppresses the greeting.
     */
    @Volatile internal var hadEarlyUserInteraction = false
    /**
     * Holds the delayed "Klausau..." status after a turn ends, so a new speaking event or teardown
     * can cancel it before it overwrites a newer status.
     */
    private var turnCompleteJob: Job? = null

    // Current active assistant (resolved from stored sigis_voice)
    private var currentAssistantName: String = "Sigis"

    // User's preferred language, read once when a session starts
    internal var userLanguage: String = "lt"

    // Custom greeting spoken once the session is set up; read once on SETUP_COMPLETE then cleared.
    var customGreeting: String? = null

    // Shared tool executor
    internal val toolExecutor = ToolExecutor(
        setOf(
            SearchMusicTool(),
            PlayNthTool(),
            PlayLikedTool(),
            PlayDownloadsTool(),
            PlayRecommendationsTool(),
            PlayPlaylistTool(),
            PauseTool(),
            ResumeTool(),
            NextTool(),
            PreviousTool(),
            ShuffleQueueTool(),
            SeekToTool(),
            LikeSongTool(),
            DownloadCurrentTool(),
            NowPlayingTool(),
            GetQueueTool(),
            GetStorageInfoTool(),
            GetTrashInfoTool(),
            PlayFromTrashTool(),
            SendChatMessageTool(),
            ReadChatTool(),
            CreatePlaylistTool(),
            AddToPlaylistTool(),
            ScrollListTool(),
            ShareSongWithFriendTool(),
            OpenTabTool(),
            EndConversationTool(),
            SwitchVoiceTool()
        )
    )

    // ── Lifecycle ──

    override fun attachBaseContext(newBase: Context) {
        // Resources read later, such as notif_assistant_ready, resolve against the context
        // returned by LocaleContextWrapper.
        val localizedContext = LocaleContextWrapper.wrap(newBase)
        super.attachBaseContext(localizedContext)
    }

    override fun onCreate() {
        super.onCreate()
        // onCreate runs before any onStartCommand, so the manager is set before the first
        // notification, and before onDestroy cancels it.
        notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        Log.d(TAG, "Service created")
    }

    /**
     * Binding is not supported; the UI talks to the service only through intents and the status
     * broadcast.
     */
    override fun onBind(intent: Intent?): IBinder? = null

    override fun onDestroy() {
        super.onDestroy()
        // Teardown runs while serviceJob is still alive; stopSession also posts a stopped
        // notification and status.
        stopSession()
        serviceJob.cancel()
        // Cancelled after stopSession, so the notification that stopSession just posted does not
        // remain once the service is gone.
        notificationManager.cancel(NOTIFICATION_ID)
        Log.d(TAG, "Service destroyed")
    }

    // ── Commands from UI ──

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        Log.d(TAG, "onStartCommand: ${intent?.action}")

        // A null intent, as Android passes when it recreates a START_STICKY service, falls into
        // the else branch.
        when (intent?.action) {
            ACTION_START -> startSession()
            ACTION_STOP -> stopSession()
            ACTION_RESTART -> {
                // Read before teardown and handed to startSessionDelayed along with the service.
                val greeting = intent?.getStringExtra("greeting")
                stopSessionInternal()   // teardown only, does not stopSelf()
                // Unlike stopSession, this path posts no stopped notification and no "Sustabdytas"
                // status, only the switching status.
                sendStatus("Perjungiu...")
                // Runs in a coroutine so onStartCommand returns at once.
                serviceScope.launch {
                    startSessionDelayed(this@SigisService, greeting)
                }
            }
            else -> {
                // Started without a known action: the service still has to enter the foreground.
                try {
                    // From Q on, foreground start goes through ApiHelper; older versions call
                    // startForeground directly with the shared id.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        ApiHelper.startSigisForeground(this, createNotification(getString(R.string.notif_assistant_ready, currentAssistantName)))
                    } else {
                        startForeground(NOTIFICATION_ID, createNotification(getString(R.string.notif_assistant_ready, currentAssistantName)))
                    }
                } catch (e: Exception) {
                    Log.e(TAG, "Cannot start foreground: ${e.message}")
                    // If the service cannot enter the foreground, it stops itself and returns
                    // START_NOT_STICKY, so the system does not recreate it.
                    stopSelf()
                    return START_NOT_STICKY
                }
            }
        }

        // Every other path returns START_STICKY, so after a kill the system may restart the
        // service with a null intent.
        return START_STICKY
    }

    // ── Session Management ──

    internal fun startSession() {
        // A second ACTION_START while a session is active does nothing.
        if (_isSessionActive.value) return
        _isSessionActive.value = true
        // Each new session waits for its own SETUP_COMPLETE.
        _isSetupComplete.value = false

        // Start foreground service
        try {
            // The service enters the foreground before any network object exists. On failure the
            // flag is reset so a later start can retry, and nothing has to be torn down.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                ApiHelper.startSigisForeground(this, createNotification("Jungiamasi..."))
            } else {
                startForeground(NOTIFICATION_ID, createNotification("Jungiamasi..."))
            }
        } catch (e: Exception) {
            Log.e(TAG, "Cannot start foreground: ${e.message}")
            _isSessionActive.value = false
            return
        }

        // Create network layer
        val ws = SigisWebSocketClient(json)
        // Built in dependency order: WebRTC needs the socket, the repository needs both. The
        // fields are kept so stopSessionInternal can close them.
        wsClient = ws
        val webrtc = SigisWebRTCManager(applicationContext, ws)
        webRTCManager = webrtc
        val repo = SigisRepository(ws, json, webrtc)
        repository = repo

        // Build tool declarations
        val toolDeclarations = toolExecutor.tools.map { tool ->
            FunctionDeclaration(
                name = tool.name,
                description = tool.description,
                parameters = if (tool.parametersJsonSchema.isNotBlank() && tool.parametersJsonSchema != "{}") {
                    // A blank schema or "{}" gives null parameters. For example,
                    // {"properties":{"q":{"type":"STRING","description":"d"}},"required":["q"]}
                    // becomes properties q → (STRING, d) with required [q]. A missing type
                    // defaults to STRING, missing properties to an empty map, and missing required
                    // to null.
                    try {
                        val schemaObj = Json.parseToJsonElement(tool.parametersJsonSchema).jsonObject
                        FunctionParameters(
                            properties = schemaObj["properties"]?.jsonObject?.mapValues { (_, v) ->
                                val obj = v.jsonObject
                                FunctionParameterProperty(
                                    obj["type"]?.jsonPrimitive?.content ?: "STRING",
                                    obj["description"]?.jsonPrimitive?.contentOrNull
                                )
                            } ?: emptyMap(),
                            required = schemaObj["required"]?.jsonArray?.map { it.jsonPrimitive.content }
                        )
                    } catch (_: Exception) {
                        // A malformed schema, such as a property that is not an object, drops only
                        // that tool's parameters; the tool is still declared.
                        null
                    }
                } else null,
                behavior = tool.defaultBehavior
            )
        }

        // Build LiveConfig
        val prefs = getSharedPreferences("sigis_prefs", Context.MODE_PRIVATE)

        val resolvedVoice = assistantName(prefs)

        // Only "Jadvyga" gets "Aoede"; "Sigis", any other name and unknown values all get
        // "Fenrir".
        val geminiVoiceName = when (resolvedVoice) {
            "Jadvyga" -> "Aoede"    // female
            else       -> "Fenrir"  // male, Sigis and any other name
        }
        // Set before the first status so that broadcast and every later notification carry this
        // session's name.
        currentAssistantName = resolvedVoice
        // The first status already carries this session's assistant
        sendStatus("Jungiamasi...")

        // Read user language once per session
        val appContext = applicationContext
        // Read once here, so the language stays fixed for the whole session even if the setting
        // changes during it.
        userLanguage = LocaleContextWrapper.language(appContext)

        // Uses the same "Jadvyga" test as the voice choice, so voice and pronoun always agree.
        val gender = if (resolvedVoice == "Jadvyga") "female" else "male"
        val persona = AssistantParams(
            assistantName = resolvedVoice,
            pronoun = gender,
            language = userLanguage
        )

        // Audio is the only response modality, and a single FunctionTool wraps all the
        // declarations.
        val config = LiveConfig(
            GenerationConfig(
                listOf("audio"),
                SpeechConfig(
                    voiceConfig = VoiceConfig(
                        PrebuiltVoiceConfig(
                            voiceName = geminiVoiceName
                        )
                    )
                )
            ),
            listOf(FunctionTool(toolDeclarations)),
            persona
        )

        // Observe connection state (on the main thread, as the messages: "Prisijungia..." comes before "Klausau...")
        val connectionJob = serviceScope.launch(Dispatchers.Main) {
            // ERROR and DISCONNECTED both end an active session. CONNECTED only broadcasts; the
            // notification waits for SETUP_COMPLETE.
            repo.observeConnectionState().collect { state ->
                when (state) {
                    SigisRepository.ConnectionState.CONNECTING -> {
                        // Only CONNECTING also updates the notification.
                        sendStatus("Jungiamasi...")
                        updateNotification("Jungiamasi...")
                    }
                    SigisRepository.ConnectionState.CONNECTED -> {
                        sendStatus("Prisijungia...")
                    }
                    SigisRepository.ConnectionState.ERROR -> {
                        Log.e(TAG, "Connection error")
                        sendStatus("Klaida")
                        if (_isSessionActive.value) stopSession()
                    }
                    SigisRepository.ConnectionState.DISCONNECTED -> {
                        sendStatus("Atsijunge")
                        if (_isSessionActive.value) stopSession()
                    }
                }
            }
        }

        // Observe server messages: subscribed at once, before connecting, so a fast SETUP_COMPLETE is not lost
        val messageJob = serviceScope.launch(Dispatchers.Main, CoroutineStart.UNDISPATCHED) {
            // handleMessage runs on Main, one message at a time and in arrival order.
            repo.observeMessages().collect { msg ->
                handleMessage(msg)
            }
        }

        // Store jobs for cleanup
        connectionObserverJob = connectionJob
        // Kept so stopSessionInternal can cancel both collectors; the fields are declared further
        // down, which Kotlin allows for properties.
        messageObserverJob = messageJob

        // Connect
        repo.connect(RELAY_URL, config)
    }

    private var connectionObserverJob: Job? = null
    private var messageObserverJob: Job? = null

    /**
     * Tears the session down but leaves the service running, in the foreground, with a
     * notification that says how it can be resumed.
     */
    fun stopSession() {
        stopSessionInternal()
        // With the wake word enabled the notification shows the wake phrases; otherwise it shows
        // the assistant as stopped.
        if (getSharedPreferences("sigis_prefs", Context.MODE_PRIVATE).getBoolean("wakeword_enabled", false)) {
            updateNotification("Klausau \"Ei, Sigi\" / \"Ei, Jadvyga\"...")
        } else {
            updateNotification("$currentAssistantName sustabdytas")
        }
        sendStatus("Sustabdytas")
    }

    /** Tears down WebSocket/WebRTC without stopping the foreground service. */
    private fun stopSessionInternal() {
        // Returns when there is neither an active session nor a socket, so repeated calls do
        // nothing.
        if (!_isSessionActive.value && wsClient == null) return
        _isSessionActive.value = false
        _isSetupComplete.value = false
        // Cancels a pending delayed "Klausau..." so it cannot broadcast after the stop.
        turnCompleteJob?.cancel()

        // The collectors are cancelled first, so states and messages from the closing connection
        // are no longer handled.
        messageObserverJob?.cancel()
        connectionObserverJob?.cancel()

        // The mic is stopped before the peer connection closes; nulling the fields makes later
        // handler calls through ?. do nothing.
        webRTCManager?.stopMicrophoneCapture()
        webRTCManager?.close()
        webRTCManager = null
        repository = null

        // The socket is disconnected last, since the WebRTC manager was built on it.
        wsClient?.disconnect()
        wsClient = null

        Log.d(TAG, "Session stopped internally")
    }

    // ── Message Handling ──

    private fun handleMessage(msg: SignalMessage) {
        // Unknown types are only logged.
        when (msg.type) {
            "SETUP_COMPLETE" -> {
                _isSetupComplete.value = true
                hadEarlyUserInteraction = false  // reset for this session's greeting
                Log.d(TAG, "Setup complete — starting WebRTC")
                updateNotification("$currentAssistantName klausosi")
                sendStatus("Klausau...")
                // WebRTC starts only after the server confirms setup. The offer is created last so
                // it includes the data channel and the microphone track.
                webRTCManager?.let { rtc ->
                    rtc.createPeerConnection()
                    rtc.createDataChannel()
                    rtc.startMicrophoneCapture()
                    rtc.createOffer()
                }
                // Deliver the custom greeting unless the user already spoke
                val greeting = customGreeting
                customGreeting = null
                serviceScope.launch(Dispatchers.IO) {
                    // The flag is checked inside the coroutine, so a transcription or tool call
                    // handled before it runs suppresses the greeting.
                    if (!hadEarlyUserInteraction) SigisGreeting(greeting, this@SigisService)()
                }
            }

            "ASSISTANT_SPEAKING" -> {
                // Missing or foreign data counts as speaking. A false value does nothing here; the
                // mic is unmuted by TURN_COMPLETE or INTERRUPTED.
                val speaking = (msg.data as? SpeakingEvent)?.speaking ?: true
                if (speaking) {
                    // Cancels a pending "Klausau..." from the previous turn so it cannot replace
                    // the speaking status.
                    turnCompleteJob?.cancel()
                    sendStatus("$currentAssistantName kalba...")
                    // Mute mic while the assistant speaks
                    webRTCManager?.muteLocalAudio(true)
                }
            }

            "INPUT_TRANSCRIPTION" -> {
                // User speech marks interaction, so a greeting not yet started is skipped.
                hadEarlyUserInteraction = true
                sendText("user_text", msg.data)
            }

            "OUTPUT_TRANSCRIPTION" -> sendText("response_text", msg.data)

            "TURN_COMPLETE" -> {
                Log.d(TAG, "Turn complete")
                // Resume mic — user's turn now
                webRTCManager?.muteLocalAudio(false)
                turnCompleteJob?.cancel()
                // The listening status waits 1.5 s. If the turn ends at t=0 and speaking starts at
                // t=1.0 s, the job is cancelled and "Klausau..." is never sent.
                turnCompleteJob = serviceScope.launch {
                    delay(1500)
                    sendStatus("Klausau...")
                }
            }

            "INTERRUPTED" -> {
                Log.d(TAG, "Interrupted")
                // Unlike TURN_COMPLETE, the status changes at once with no delay.
                sendStatus("Klausau...")
                // Undo the mute set by ASSISTANT_SPEAKING(true)
                webRTCManager?.muteLocalAudio(false)
            }

            "TOOL_CALL" -> {
                // Each function call runs in its own IO coroutine, concurrently. Under the
                // SupervisorJob, one failing does not cancel the others.
                val toolCall = (msg.data as? ToolCallEvent)?.toolCall
                val names = toolCall?.functionCalls?.map { it.name } ?: emptyList()
                Log.d(TAG, "Tool call: $names")
                // A tool call counts as interaction, just like user speech.
                hadEarlyUserInteraction = true
                sendStatus("$currentAssistantName vykdo...")
                toolCall?.functionCalls?.forEach { fc ->
                    serviceScope.launch(Dispatchers.IO) {
                        executeToolCall(fc, this@SigisService)
                    }
                }
            }

            "TOOL_CALL_CANCELLATION" -> {
                // Only logged; tool coroutines already launched keep running.
                Log.d(TAG, "Tool call cancelled")
            }

            "GEMINI_CONNECTED" -> {
                Log.d(TAG, "Gemini connected")
            }

            "GEMINI_DISCONNECTED" -> {
                Log.w(TAG, "Gemini disconnected")
                // Losing the model connection ends the session the same way a relay disconnect
                // does.
                if (_isSessionActive.value) stopSession()
            }

            "GEMINI_ERROR" -> {
                // The error is shown but the session is not stopped; a missing message becomes
                // "Unknown".
                val error = (msg.data as? GeminiErrorEvent)?.error ?: "Unknown"
                Log.e(TAG, "Gemini error: $error")
                sendStatus("Klaida: $error")
            }

            "SESSION_STATUS" -> {
                val status = (msg.data as? SessionStatusPayload)?.status
                Log.d(TAG, "Session status: $status")
                // Only "reconnecting" and "reconnected" change the status; any other value is only
                // logged.
                if (status == "reconnecting") {
                    sendStatus("Persijungiu...")
                } else if (status == "reconnected") {
                    sendStatus("Klausau...")
                }
            }

            else -> {
                Log.d(TAG, "Unhandled: ${msg.type}")
            }
        }
    }

    // ── Helpers ──

    fun sendStatus(status: String) {
        // setPackage keeps the broadcast within this app, and every status carries the current
        // assistant name.
        sendBroadcast(Intent(STATUS_BROADCAST).apply {
            setPackage(packageName)
            putExtra("status", status)
            putExtra("assistant_name", currentAssistantName)
        })
    }

    /** What was said ([TranscriptionEvent]) to the UI, under [key] "user_text" or "response_text". */
    private fun sendText(key: String, data: ServerEvent?) {
        // Anything other than a TranscriptionEvent returns without broadcasting; transcripts carry
        // no assistant name.
        val text = (data as? TranscriptionEvent)?.text ?: return
        sendBroadcast(Intent(STATUS_BROADCAST).setPackage(packageName).putExtra(key, text))
    }

    private fun createNotification(text: String): Notification {
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent for every rebuild.
        // FLAG_IMMUTABLE meets the mutability flag that newer Android versions require.
        val openIntent = PendingIntent.getActivity(
            this, 0,
            packageManager.getLaunchIntentForPackage(packageName),
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )

        // The Stop action comes back through onStartCommand as ACTION_STOP, which calls
        // stopSession.
        val stopIntent = Intent(this, SigisService::class.java).apply {
            action = ACTION_STOP
        }
        val stopPending = PendingIntent.getService(
            this, 0, stopIntent,
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )

        // The title is read from currentAssistantName at build time, and setOnlyAlertOnce keeps
        // frequent updates from alerting again.
        val builder = NotificationCompat.Builder(this, CHANNEL_ID)
            .setContentTitle(currentAssistantName)
            .setContentText(text)
            .setSmallIcon(R.drawable.ic_launcher_foreground)
            .setContentIntent(openIntent)
            .setOngoing(true)
            .setOnlyAlertOnce(true)
            .addAction(android.R.drawable.ic_media_pause, "Stop", stopPending)
        return builder.build()
    }

    fun updateNotification(text: String) {
        // Posting under NOTIFICATION_ID replaces the foreground notification in place.
        notificationManager.notify(NOTIFICATION_ID, createNotification(text))
    }
}
