/*
 * Runs the TV pairing screen: it asks the server for a code, shows it as text and as a QR image,
 * then polls that code's status until the server reports it paired, stores a local paired flag and
 * moves on. All UI work and the polling, retry and dot-animation coroutines share one
 * Main-dispatcher scope, while tvGet and tvPost block and are only called inside
 * withContext(Dispatchers.IO). requestPairingCode sets the shared code state, startPolling and
 * updateTimer read it, and each new code restarts polling and the countdown. A failed request for
 * a code is retried after 5 seconds, and a failed status poll waits for the next interval.
 */
package com.fenbenor.app.ui.tv

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.fenbenor.app.R
import com.fenbenor.app.network.ApiClient

import java.util.concurrent.TimeUnit

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

import unnamed.FlowMerge
import unnamed.PairingRunnable

/**
 * TV Eşleştirme Ekranı
 *
 * Açılınca:
 *   1. Sunucuya ${baseUrlForHealthCheck}/api/tv/pair/request POST iler
 *   2. Gelen 6 haneli kodu ekranda gösterir
 *   3. Her 3 saniyede sunucuya poll yapar: /api/tv/pair/status/{code}
 *   4. Sunucu { status: "paired" } dönünce sharedPrefs'e flag basar ve
 *      TvMainActivity'ye geçer.
 *
 * Eğer cihaz zaten pair edilmişse (already_paired) ve local flag basılıysa
 * doğrudan başarı ekranı gösterilir.
 */
class TvPairingActivity : TvBaseActivity() {

    /**
     * The Main dispatcher lets each coroutine write views directly once withContext returns.
     * Cancelling this scope in onDestroy also ends the untracked coroutines started by
     * retryAfterDelay and by the mosaic refresh.
     */
    private val scope = CoroutineScope(Dispatchers.Main)
    /**
     * Runs on the main thread and drives both the self-rescheduling countdown and the delayed step
     * after a successful pairing.
     */
    private val handler = Handler(Looper.getMainLooper())
    private val gson = Gson()
    /**
     * Each connect, read and write phase may take up to 8 s, so a stalled request ends in an
     * exception. requestPairingCode turns that exception into a retry, and polling just waits for
     * the next round.
     */
    private val tvClient = OkHttpClient.Builder()
        .connectTimeout(8, TimeUnit.SECONDS)
        .readTimeout(8, TimeUnit.SECONDS)
        .writeTimeout(8, TimeUnit.SECONDS)
        .build()

    private lateinit var codeText: TextView
    private lateinit var statusText: TextView
    private lateinit var timerText: TextView
    private lateinit var loading: ProgressBar
    private lateinit var content: View
    private lateinit var qrImage: ImageView
    private lateinit var dot1: TextView
    private lateinit var dot2: TextView
    private lateinit var dot3: TextView
    /**
     * Held so that a second start or a stop can cancel the running dot loop.
     */
    private var dotsJob: Job? = null

    /**
     * Stays null until the server hands out a code; the polling loop ends if it finds it null.
     */
    private var currentCode: String? = null
    /**
     * Wall-clock time at which the current code arrived; both the expiry check and the countdown
     * measure from it.
     */
    private var codeCreatedAt = 0L
    private var pollCount = 0
    private var pollJob: Job? = null

    /**
     * Every helper called below uses the lateinit views, so the views are bound first, and the
     * network request comes last.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tv_pairing)

        codeText = findViewById(R.id.tvPairingCode)
        statusText = findViewById(R.id.tvPairingStatus)
        timerText = findViewById(R.id.tvPairingTimer)
        loading = findViewById(R.id.tvPairingLoading)
        content = findViewById(R.id.tvPairingContent)
        qrImage = findViewById(R.id.tvPairingQr)
        dot1 = findViewById(R.id.tvPairingDot1)
        dot2 = findViewById(R.id.tvPairingDot2)
        dot3 = findViewById(R.id.tvPairingDot3)

        setupLanguagePicker()
        animateIntro()
        startStatusDotsAnim()
        loadMosaicThumbnails()
        requestPairingCode()
    }

    /**
     * The countdown is removed before the scope is cancelled because it runs on the handler, not
     * in a coroutine.
     */
    override fun onDestroy() {
        handler.removeCallbacks(timerRunnable)
        pollJob?.cancel()
        dotsJob?.cancel()
        scope.cancel()
        super.onDestroy()
    }

    private fun animateIntro() {
        // The content starts 40 px to the right and slides in over 700 ms after a 250 ms pause.
        // Its alpha rises to 1 from whatever value it had before.
        content.translationX = 40f
        content.animate()
            .alpha(1f)
            .translationX(0f)
            .setDuration(700)
            .setStartDelay(250)
            .setInterpolator(DecelerateInterpolator())
            .start()
    }

    private fun setupLanguagePicker() {
        val btn = findViewById<LinearLayout>(R.id.tvPairingLanguageBtn)
        val flag = findViewById<TextView>(R.id.tvPairingLanguageFlag)
        flag.text = getString(FlowMerge.languageFlagRes(this))
        btn.setOnClickListener {
            // The picked value is ignored here.
            TvLanguagePickerDialog.show(this) { _ -> }
        }
    }

    private fun startStatusDotsAnim() {
        // Cancelling first keeps repeated calls from running two loops over the same dots.
        dotsJob?.cancel()
        val dots = listOf(dot1, dot2, dot3)
        dotsJob = scope.launch {
            var i = 0
            while (isActive) {
                dots.forEachIndexed { idx, dot ->
                    val alpha = if (idx == i) 1f else 0.25f
                    dot.animate().alpha(alpha).setDuration(220).start()
                }
                i = (i + 1) % dots.size
                delay(420)
            }
        }
    }

    private fun stopStatusDotsAnim() {
        dotsJob?.cancel()
        // All three dots are left fully visible rather than frozen mid-cycle.
        dot1.alpha = 1f
        dot2.alpha = 1f
        dot3.alpha = 1f
    }

    private fun loadMosaicThumbnails() {
        // If the layout has no mosaic view, the method returns before doing any loading.
        val mosaic = findViewById<TvArtistMosaicView>(R.id.tvPairingMosaic) ?: return
        val appCtx = applicationContext
        val initial = TvArtistMosaicLoader.loadInitial(appCtx)
        // An empty initial list leaves the mosaic as it is, and the refresh still runs.
        if (initial.isNotEmpty()) {
            mosaic.setBitmaps(initial, false)
        }
        scope.launch {
            TvArtistMosaicLoader.refreshCacheAsync(appCtx)
        }
    }

    /**
     * Sunucudan yeni eşleştirme kodu ister; hata olursa 5 sn sonra tekrar dener.
     */
    private fun requestPairingCode() {
        // The code field shows six dashes while a request is in flight, and every failure branch
        // below restores them.
        loading.visibility = View.VISIBLE
        codeText.text = "------"
        statusText.text = getString(R.string.tv_pair_connecting)
        scope.launch {
            try {
                val resp = withContext(Dispatchers.IO) {
                    tvPost("/api/tv/pair/request", JsonObject())
                }
                loading.visibility = View.GONE
                // A null reply means the response had no body.
                if (resp == null) {
                    statusText.text = getString(R.string.tv_pair_server_connect_failed)
                    timerText.text = getString(R.string.tv_pairing_check_internet)
                    codeText.text = "------"
                    retryAfterDelay()
                    return@launch
                }

                // Only the presence of the key is tested, whatever its value.
                if (resp.has("already_paired")) {
                    // Local flag basılı mı bak
                    val prefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE)
                    // With the local flag already set, the screen skips showing a code and goes
                    // straight to the success state.
                    if (prefs.getBoolean(KEY_TV_PAIRED, false)) {
                        onPaired()
                        return@launch
                    }
                    // Flag yok ama pair yapıldı → sunucudan eşleşmeyi kaldır, sonra yeni kod iste
                    val unpaired = withContext(Dispatchers.IO) {
                        // A failed unpair (no reply, or success false) is shown and retried after the usual 5 second wait.
                        try { tvPost("/api/tv/pair/unpair-self", JsonObject())?.let { it.get("success")?.asBoolean != false } ?: false } catch (_: Exception) { false }
                    }
                    // A reply that has no success field counts as unpaired, because a null
                    // compares as not false; only an explicit false, a null reply or an exception
                    // stops here.
                    if (!unpaired) {
                        statusText.text = getString(R.string.tv_pair_server_connect_failed)
                        timerText.text = getString(R.string.tv_pairing_retry)
                        codeText.text = "------"
                        retryAfterDelay()
                        return@launch
                    }
                    // Starts a fresh request in a new coroutine and ends this one, so the next
                    // reply goes through all the checks again.
                    requestPairingCode()
                    return@launch
                }

                val code = resp.get("code")?.asString
                if (code == null) {
                    // Without an error field, the raw JSON of the reply is shown instead.
                    val errMsg = resp.get("error")?.asString ?: resp.toString()
                    statusText.text = getString(R.string.toast_error_fmt, errMsg)
                    codeText.text = "------"
                    retryAfterDelay()
                    return@launch
                }

                // The code and its time are stored before the countdown and polling start, because
                // both read them.
                currentCode = code
                codeCreatedAt = System.currentTimeMillis()
                codeText.text = formatCode(code)
                statusText.text = getString(R.string.tv_pairing_waiting)
                timerText.text = ""
                updateQrForCode(code)
                // The first countdown tick comes 2 s after the code appears, and then one tick
                // follows every second.
                handler.postDelayed(timerRunnable, 2000)
                startPolling()
            } catch (e: Exception) {
                // Catches blocking I/O failures and unparsable bodies from tvPost, and shows the
                // exception's class name and message.
                loading.visibility = View.GONE
                statusText.text = "${e.javaClass.simpleName}: ${e.message}"
                codeText.text = "------"
                timerText.text = getString(R.string.tv_pairing_retry)
                retryAfterDelay()
            }
        }
    }

    // 5 sn bekle, sonra sessizce tekrar dene
    private fun retryAfterDelay() {
        // This coroutine is not kept in a job, so only the scope's cancellation in onDestroy can
        // stop a pending retry.
        scope.launch {
            delay(5000)
            requestPairingCode()
        }
    }

    private fun startPolling() {
        // Only one poll loop runs at a time, because each new code cancels the loop for the old
        // one.
        pollJob?.cancel()
        pollCount = 0
        pollJob = scope.launch {
            while (isActive) {
                delay(POLL_INTERVAL_MS)
                // The code is read afresh each round, so a newer code is used if
                // requestPairingCode replaced it.
                val code = currentCode ?: break
                pollCount++

                // 5 dakika sonra kod expire oldu mu?
                if (System.currentTimeMillis() - codeCreatedAt > CODE_EXPIRY_MS) {
                    handler.removeCallbacks(timerRunnable)
                    statusText.text = getString(R.string.tv_pairing_expired)
                    timerText.text = ""
                    // The 1.5 s pause keeps the expired message on screen before the new request
                    // resets the texts.
                    delay(1500)
                    requestPairingCode()  // yeni kod al
                    return@launch
                }

                try {
                    val resp = withContext(Dispatchers.IO) {
                        tvGet("/api/tv/pair/status/$code")
                    }
                    if (resp != null) {
                        val status = resp.get("status")?.asString
                        if (status == "paired") {
                            onPaired()
                            return@launch
                        }
                        // An expiry reported by the server is handled at once, without waiting for
                        // the local 5 minute limit. The countdown is removed first because
                        // requestPairingCode posts a new one.
                        if (status == "expired") {
                            handler.removeCallbacks(timerRunnable)
                            requestPairingCode()
                            return@launch
                        }
                        // "pending" → devam
                    }
                } catch (_: Exception) { /* hata — devam */ }
            }
        }
    }

    /**
     * Reached either from the poll loop or from the already_paired branch, where no countdown or
     * poll loop may be running yet.
     */
    private fun onPaired() {
        handler.removeCallbacks(timerRunnable)
        pollJob?.cancel()
        stopStatusDotsAnim()

        // Local pairing flag
        val prefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE)
        // apply() writes the flag in the background, and the already_paired branch of
        // requestPairingCode later reads it.
        prefs.edit().putBoolean(KEY_TV_PAIRED, true).apply()

        // BAŞARI ANIMATION — Kod tike döner + yeşile döner + scale büyür
        statusText.text = getString(R.string.tv_pair_paired_success)
        // The ARGB literal is a Long because it is larger than Int.MAX_VALUE, so it has to be
        // converted to Int.
        codeText.setTextColor(0xFF1DB954.toInt())
        codeText.text = "\u2713"
        codeText.textSize = 96f
        timerText.text = ""
        // The grow and shrink take 220 ms each, 440 ms in all, which ends well within the 1700 ms
        // wait below.
        codeText.animate()
            .scaleX(1.3f)
            .scaleY(1.3f)
            .setDuration(220)
            .withEndAction {
                // Normale dön
                codeText.animate().scaleX(1f).scaleY(1f).setDuration(220).start()
            }
            .start()

        // 1.7 sn sonra main'a geç
        handler.postDelayed(PairingRunnable(this, 1), 1700)
    }

    /**
     * Pairing tamamlandı — TvMainActivity'ye geç ve bu ekranı kapat.
     */
    private fun navigateToMainAfterPair() {
        // Finishing means Back on the main screen does not return here.
        startActivity(Intent(this, TvMainActivity::class.java))
        finish()
    }

    // ── Sunucu iletişimi (OkHttp ile doğrudan HTTP) ────────

    /**
     * Poll için OkHttp üzerinden imzalı GET yapar. Host için
     * [ApiClient.getBaseUrlForHealthCheck] kullanır.
     *
     * İmza: hmac_sha256(SECRET, "path:ts:nonce").
     */
    private fun tvGet(path: String): JsonObject? {
        // The signature covers only the path, not the base URL, so the same signature would hold
        // on any host.
        val baseUrl = ApiClient.baseUrlForHealthCheck
        val url = "$baseUrl$path"

        // İmza path, ts ve nonce üzerinden hesaplanır
        val ts = System.currentTimeMillis()
        // The nonce is a random UUID with its dashes removed, which leaves 32 hex characters.
        val nonce = java.util.UUID.randomUUID().toString().replace("-", "")
        val sig = hmacSign(path, ts, nonce)

        val request = Request.Builder()
            .url(url)
            .addHeader("X-VX-Sig", sig)
            .addHeader("X-VX-Ts", ts.toString())
            .addHeader("X-VX-Nonce", nonce)
            .addHeader("X-VX-Pkg", "com.fenbenor.app")
            .addHeader("X-VX-Device", ApiClient.getDeviceHash())
            .build()
        // Runs on the calling thread. The HTTP status is not checked, so a JSON error body is
        // returned like any other reply. A body that is not JSON makes Gson throw.
        tvClient.newCall(request).execute().use { response ->
            val body = response.body?.string() ?: return null
            return gson.fromJson(body, JsonObject::class.java)
        }
    }

    private fun tvPost(path: String, json: JsonObject): JsonObject? {
        val baseUrl = ApiClient.baseUrlForHealthCheck
        val url = "$baseUrl$path"

        // İmza path, ts ve nonce üzerinden hesaplanır
        val ts = System.currentTimeMillis()
        val nonce = java.util.UUID.randomUUID().toString().replace("-", "")
        val sig = hmacSign(path, ts, nonce)

        // The JSON body is not part of the signature; only the path, the timestamp and the nonce
        // are.
        val body = gson.toJson(json).toRequestBody("application/json".toMediaType())
        val request = Request.Builder()
            .url(url)
            .post(body)
            .addHeader("X-VX-Sig", sig)
            .addHeader("X-VX-Ts", ts.toString())
            .addHeader("X-VX-Nonce", nonce)
            .addHeader("X-VX-Pkg", "com.fenbenor.app")
            .addHeader("X-VX-Device", ApiClient.getDeviceHash())
            .build()
        tvClient.newCall(request).execute().use { response ->
            val responseBody = response.body?.string() ?: return null
            return gson.fromJson(responseBody, JsonObject::class.java)
        }
    }

    /**
     * hmac_sha256(SECRET, "path:ts:nonce") hex digest üretir.
     */
    private fun hmacSign(path: String, ts: Long, nonce: String): String {
        val secret = getApiSecret()
        // The timestamp is in milliseconds, for example
        // "/api/tv/pair/request:1700000000000:<nonce>".
        val data = "$path:$ts:$nonce"
        val mac = javax.crypto.Mac.getInstance("HmacSHA256")
        mac.init(javax.crypto.spec.SecretKeySpec(secret.toByteArray(Charsets.UTF_8), "HmacSHA256"))
        val digest = mac.doFinal(data.toByteArray(Charsets.UTF_8))
        val sb = StringBuilder(digest.size * 2)
        // Each byte becomes two lowercase hex digits, with a negative byte such as -1 written as
        // "ff", so the 32-byte SHA-256 digest gives a 64-character string.
        digest.forEach { sb.append(String.format("%02x", it)) }
        return sb.toString()
    }

    // Anahtar 0x5A ile XOR'lanmış dizi olarak tutulur
    private fun getApiSecret(): String {
        val obf = "YOUR_API_SECRET".map { it.code xor 0x5A }.toIntArray()
        return String(CharArray(obf.size) { (obf[it] xor 0x5A).toChar() })
    }

    // ── Kod formatı ────────────────────────────────────────────────
    private fun formatCode(code: String): String {
        // Example: "123456" becomes "123 456", and a code of any other length is shown unchanged.
        return if (code.length == 6) "${code.substring(0, 3)} ${code.substring(3)}" else code
    }

    // ── QR kodu ───────────────────────────────────
    private fun updateQrForCode(code: String) {
        try {
            // 220 is in density-independent pixels, so at a density of 2.0 the image is 440 px on
            // a side.
            val sizePx = (220 * resources.displayMetrics.density).toInt()
            val url = TvPairQrGenerator.pairUrl(code)
            qrImage.setImageBitmap(TvPairQrGenerator.generate(url, sizePx))
        } catch (_: Exception) {
            // QR üretimi başarısız olursa sessizce yok say
        }
    }

    // ── Kalan süre sayacı (5 dk geri sayım) ───────────────────────────────────
    private val timerRunnable = object : Runnable {
        override fun run() {
            updateTimer()
            // Reschedules itself every second until removeCallbacks takes it off the handler.
            handler.postDelayed(this, 1000)
        }
    }

    private fun updateTimer() {
        val elapsed = System.currentTimeMillis() - codeCreatedAt
        // Example: 61500 ms after the code arrived, (300000 − 61500) / 1000 gives 238 s, shown as
        // 3 minutes 58 seconds. At zero or below, the last text stays on screen.
        val remaining = (CODE_EXPIRY_MS - elapsed) / 1000
        if (remaining > 0) {
            val m = remaining / 60
            val s = remaining % 60
            timerText.text = getString(R.string.tv_pair_code_valid_fmt, m, s)
        }
    }

    // Geri tuşu bu ekranı kapatır.
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish()
            // Returning true consumes the key, so the base class never sees Back.
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    companion object {
        private const val PREFS_NAME = "fenbenor_prefs"
        private const val KEY_TV_PAIRED = "tv_paired"
        /**
         * The wait between the end of one poll and the start of the next.
         */
        private const val POLL_INTERVAL_MS = 3000L
        /**
         * 300000 ms; both the poll loop and the countdown use this value.
         */
        private const val CODE_EXPIRY_MS = 5 * 60 * 1000L  // 5 dk

        // ── Entry points of the shared listener classes (PairingRunnable, FunctionDispatcher) ──

        /** Redraws the remaining-time line of the current code. */
        @JvmStatic
        fun refreshPairingState(activity: TvPairingActivity) = activity.updateTimer()

        /** The wait after the paired animation is over: go on to the main screen. */
        @JvmStatic
        fun onPairingTimeout(activity: TvPairingActivity) = activity.navigateToMainAfterPair()

        /** The pairing screen needs nothing from the picked language: the picker recreates the screen. */
        @JvmStatic
        fun handlePairingValue(code: String): Any = Unit
    }
}
