/*
 * Keeps an offline recogniser listening until a wake phrase is heard, then hands the microphone to
 * a SigisService session and takes it back when that session ends. Each start command re-enters
 * the foreground and registers the status receiver once. It then either unpacks the model, which
 * starts listening when ready, or starts listening straight away. The recogniser callbacks pull
 * text out of the JSON results and pass it to onPhrase. sessionRunning ties the steps together: it
 * blocks new phrases and restarts while a session owns the microphone, and only the "Sustabdytas"
 * status clears it. destroyed lets a model unpack that finishes late see that the service is
 * already gone.
 */
package com.fenbenor.app.service

import android.annotation.SuppressLint
import android.app.Notification
import android.app.PendingIntent
import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.IBinder
import android.util.Log
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import com.fenbenor.app.R
import com.fenbenor.app.network.GeminiVoice
import org.json.JSONObject
import org.vosk.Model
import org.vosk.Recognizer
import org.vosk.android.RecognitionListener
import org.vosk.android.SpeechService
import org.vosk.android.StorageService
import unnamed.ApiHelper
import java.io.IOException

/**
 * Foreground service that listens for the wake phrases "Ei, Sigi" and "Ei, Jadvyga" with an
 * offline recogniser. On a phrase it makes the called assistant the automatic voice
 * (sigis_auto_voice) and starts a [SigisService] session, and it stops listening until that
 * session reports it has stopped, so the two never use the microphone at once.
 *
 * Started with [ACTION_START] (boot, settings switch) and stopped with [ACTION_STOP].
 */
class WakeWordService : Service(), RecognitionListener {

    companion object {
        private const val TAG = "WakeWordService"
        const val ACTION_START = "com.fenbenor.app.WAKEWORD_START"
        const val ACTION_STOP = "com.fenbenor.app.WAKEWORD_STOP"

        /** Model directory under assets/, copied to filesDir/[MODEL_TARGET_DIR] on first use. */
        private const val MODEL_ASSET_DIR = "model-wakeword"
        private const val MODEL_TARGET_DIR = "model-wakeword"
        /**
         * The same rate is given to the Recognizer and the SpeechService, so the two stay
         * consistent.
         */
        private const val SAMPLE_RATE = 16000f

        /** Only the wake phrases (and "unknown") can be recognised. */
        private const val GRAMMAR = "[\"ei sigi\", \"ei jadvyga\", \"[unk]\"]"
    }

    /**
     * The model is loaded once and reused across listening restarts. recognizer and speechService
     * are created together in startListening and freed together in stopListening.
     */
    private var model: Model? = null
    private var recognizer: Recognizer? = null
    private var speechService: SpeechService? = null
    /**
     * Set on a wake phrase and cleared only by the "Sustabdytas" broadcast.
     */
    private var sessionRunning = false
    private var statusReceiver: BroadcastReceiver? = null
    /**
     * Read by the unpack callback, which can finish after onDestroy has run.
     */
    private var destroyed = false

    override fun onBind(intent: Intent?): IBinder? = null

    /**
     * START_STICKY lets the system restart the service with a null intent. A null intent takes the
     * else branch, so the service re-enters the foreground.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        Log.d(TAG, "onStartCommand: ${intent?.action}")
        when (intent?.action) {
            ACTION_STOP -> {
                stopListening()
                stopForeground(STOP_FOREGROUND_REMOVE)
                stopSelf()
                return START_NOT_STICKY
            }
            else -> {
                // Started with startForegroundService: the service must enter the foreground now.
                try {
                    val notification = createNotification()
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        ApiHelper.startWakeWordForeground(this, notification)
                    } else {
                        // Uses the same notification id as SigisService.
                        startForeground(SigisService.NOTIFICATION_ID, notification)
                    }
                } catch (e: Exception) {
                    Log.e(TAG, "Cannot start foreground: ${e.message}")
                    // Returns START_NOT_STICKY so a service that could not enter the foreground is
                    // not restarted.
                    stopSelf()
                    return START_NOT_STICKY
                }
                registerStatusReceiver()
                // Repeated start commands are harmless once the model is loaded, because
                // startListening returns when a recogniser is already running.
                if (model == null) loadModel() else startListening()
            }
        }
        return START_STICKY
    }

    override fun onDestroy() {
        // Set first, so a model whose unpack completes later is closed instead of used.
        destroyed = true
        stopListening()
        statusReceiver?.let { unregisterReceiver(it) }
        statusReceiver = null
        // The model is closed only after the recogniser built on it has been stopped and closed.
        model?.close()
        model = null
        super.onDestroy()
    }

    private fun loadModel() {
        StorageService.unpack(this, MODEL_ASSET_DIR, MODEL_TARGET_DIR,
            { loaded ->
                if (destroyed) {
                    loaded.close()
                    return@unpack
                }
                model = loaded
                startListening()
            },
            { e: IOException ->
                Log.e(TAG, "Wake word model not available: ${e.message}")
                // Without a model there is nothing to listen with, so the service stops itself.
                stopSelf()
            })
    }

    private fun startListening() {
        val m = model ?: return
        // Returns when no model has loaded yet, when a recogniser already runs, or when a session
        // holds the microphone.
        if (speechService != null || sessionRunning) return
        try {
            // GRAMMAR limits the recogniser to the wake phrases and "[unk]".
            val rec = Recognizer(m, SAMPLE_RATE, GRAMMAR)
            val service = SpeechService(rec, SAMPLE_RATE)
            recognizer = rec
            speechService = service
            // Partial and full results are delivered to this service's RecognitionListener
            // methods.
            service.startListening(this)
            Log.d(TAG, "Listening for the wake phrases")
        } catch (e: IOException) {
            Log.e(TAG, "Cannot start listening: ${e.message}")
        }
    }

    private fun stopListening() {
        // The calls are null-safe, so running this twice (ACTION_STOP followed by onDestroy) does
        // nothing the second time.
        speechService?.stop()
        speechService?.shutdown()
        speechService = null
        recognizer?.close()
        recognizer = null
    }

    /** While a session runs the recogniser is paused; "Sustabdytas" (stopped) resumes it. */
    @SuppressLint("UnspecifiedRegisterReceiverFlag")
    private fun registerStatusReceiver() {
        if (statusReceiver != null) return
        val receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // Only the stop status, and only while a session runs, resumes listening; other
                // statuses are ignored. reset clears what the recogniser held from before the
                // pause.
                if (intent.getStringExtra("status") == "Sustabdytas" && sessionRunning) {
                    sessionRunning = false
                    recognizer?.reset()
                    speechService?.setPause(false)
                    Log.d(TAG, "Session stopped, listening again")
                }
            }
        }
        val filter = IntentFilter(SigisService.STATUS_BROADCAST)
        if (Build.VERSION.SDK_INT >= 33) {
            // On API 33 and later the receiver is not exported, so only this app's broadcasts
            // reach it.
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED)
        } else {
            registerReceiver(receiver, filter)
        }
        statusReceiver = receiver
    }

    private fun onPhrase(text: String) {
        // "jadvyga" is checked first, so text containing both names picks Jadvyga. "ei sigi" gives
        // Sigis, while "" or "[unk]" return at once.
        val assistant = when {
            text.contains("jadvyga") -> "Jadvyga"
            text.contains("sigi") -> "Sigis"
            else -> return
        }
        // A partial and a full result for the same phrase both arrive here. The first one sets
        // sessionRunning, so the later ones are dropped.
        if (sessionRunning) return
        Log.d(TAG, "Wake phrase '$text' -> $assistant")
        sessionRunning = true
        speechService?.setPause(true)
        // With the voice setting on "Auto" the session speaks with the voice that was called.
        getSharedPreferences("sigis_prefs", Context.MODE_PRIVATE).edit()
            .putString("sigis_auto_voice", assistant).apply()
        // The app's UI follows this session too (status, stop from end_conversation).
        GeminiVoice.registerStatusReceiver(this)
        // Uses startForegroundService because this runs from a background service, and
        // SigisService must then enter the foreground itself.
        val start = Intent(this, SigisService::class.java).setAction(SigisService.ACTION_START)
        ContextCompat.startForegroundService(this, start)
    }

    private fun textOf(hypothesis: String?, key: String): String {
        // Null, blank or unparseable input gives "", which matches no phrase in onPhrase.
        if (hypothesis.isNullOrBlank()) return ""
        return try {
            // Partial results carry their text under "partial", and full results under "text". A
            // missing key gives "".
            JSONObject(hypothesis).optString(key, "")
        } catch (e: Exception) {
            ""
        }
    }

    // ── RecognitionListener ──

    override fun onPartialResult(hypothesis: String?) {
        onPhrase(textOf(hypothesis, "partial"))
    }

    override fun onResult(hypothesis: String?) {
        onPhrase(textOf(hypothesis, "text"))
    }

    override fun onFinalResult(hypothesis: String?) {
        onPhrase(textOf(hypothesis, "text"))
    }

    /**
     * Errors are only logged. The recogniser is not restarted here, so listening resumes only
     * after a new start command.
     */
    override fun onError(exception: Exception?) {
        Log.e(TAG, "Recogniser error: ${exception?.message}")
    }

    override fun onTimeout() {
        Log.d(TAG, "Recogniser timeout")
    }

    private fun createNotification(): Notification {
        // Tapping the notification's stop action sends ACTION_STOP back to this service.
        val stopPending = PendingIntent.getService(
            this, 1, Intent(this, WakeWordService::class.java).setAction(ACTION_STOP),
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )
        // The notification is posted on SigisService's channel.
        return NotificationCompat.Builder(this, SigisService.CHANNEL_ID)
            .setContentTitle(getString(R.string.wakeword_notification_title))
            .setContentText(getString(R.string.wakeword_notification_text))
            .setSmallIcon(R.drawable.ic_launcher_foreground)
            .setOngoing(true)
            .setOnlyAlertOnce(true)
            .addAction(android.R.drawable.ic_media_pause, getString(R.string.wakeword_notification_stop), stopPending)
            .build()
    }
}
