package com.fenbenor.app.ui.tv

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.Guideline
import com.google.gson.JsonObject
import com.fenbenor.app.R
import com.fenbenor.app.network.ApiClient
import com.fenbenor.app.ui.BannedActivity
import com.fenbenor.app.ui.UpdateActivity
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import unnamed.AnimatorUpdateDispatcher
import unnamed.ClickActionListener
import unnamed.FlowMerge
import unnamed.LayoutRemoveTask
import unnamed.TvSplashClickListener
import unnamed.ProfileSync

/**
 * TV splash + brand intro.
 *
 * Flow:
 *  1. Background artist mosaic + brand pane fade in
 *  2. Continue button (focused) leaves the splash
 *  3. Paired TVs: mosaic pane expands to 100% while the brand text fades out;
 *     new TVs: brand text fades out
 *  4. Version check (update screen / server error overlay), ban check for paired TVs,
 *     then navigation
 *
 * Navigation target depends on pairing state stored in SharedPreferences:
 *  - Not paired → TvPairingActivity
 *  - Paired     → TvMainActivity
 */
class TvSplashActivity : TvBaseActivity() {

    companion object {
        private const val INTRO_FADE_DELAY_MS    = 200L
        private const val KEY_TV_PAIRED          = "tv_paired"
        private const val PREFS_NAME             = "fenbenor_prefs"

        // ── Entry points of the shared listener classes ──

        @JvmStatic
        fun applyGuidelinePercent(guideline: Guideline, animation: ValueAnimator) {
            guideline.setGuidelinePercent(animation.animatedValue as Float)
        }

        @JvmStatic
        fun onServerErrorRetryClicked(wrap: LinearLayout, onRetry: Function0<*>, root: ViewGroup, view: View) {
            // The fading overlay gives up its tag, so a check that fails again adds a new one.
            wrap.tag = null
            wrap.animate().alpha(0f).setDuration(180).withEndAction(LayoutRemoveTask(wrap, 1)).start()
            onRetry.invoke()
        }

        @JvmStatic
        fun removeLayout(layout: LinearLayout) {
            (layout.parent as? ViewGroup)?.removeView(layout)
        }

        @JvmStatic
        fun onContinueClicked(activity: TvSplashActivity, view: View) {
            activity.handler.removeCallbacksAndMessages(null)
            activity.leaveSplash()
        }

        @JvmStatic
        fun onLanguageButtonClicked(activity: TvSplashActivity, view: View) {
            TvLanguagePickerDialog.show(activity) { handleSplashValue(it) }
        }

        @JvmStatic
        fun checkVersionThenNavigateFromLambda(activity: TvSplashActivity): Any {
            activity.checkVersionThenNavigate()
            return Unit
        }

        /** The splash needs nothing from the picked language: the picker recreates the screen. */
        @JvmStatic
        fun handleSplashValue(code: String): Any = Unit
    }

    private val handler = Handler(Looper.getMainLooper())

    // UI refs
    private lateinit var content: LinearLayout
    private lateinit var continueBtn: TextView
    private lateinit var glow: ImageView

    private var glowAnim: Job? = null
    private var navigated = false

    private val scope = CoroutineScope(Dispatchers.Main)

    // ─── Lifecycle ────────────────────────────────────────────────────────────

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tv_splash)

        content = findViewById(R.id.tvSplashContent)
        continueBtn = findViewById(R.id.tvSplashContinueBtn)
        glow = findViewById(R.id.tvSplashGlow)

        setupLanguagePicker()
        setupContinueButton()
        animateIntro()
        loadMosaicThumbnails()
    }

    /**
     * Fills the background mosaic with artist covers from TvArtistMosaicLoader:
     * cached covers are painted right away, then the cache is refreshed in the background.
     */
    private fun loadMosaicThumbnails() {
        // The lookup returns null if the layout has no mosaic view, and then nothing is loaded.
        val mosaic = findViewById<TvArtistMosaicView>(R.id.tvSplashMosaic) ?: return

        // Phase 1: paint immediately from cache (sync).
        val initial = TvArtistMosaicLoader.loadInitial(applicationContext)
        // With an empty cache the mosaic keeps whatever the layout gives it.
        if (initial.isNotEmpty()) mosaic.setBitmaps(initial, false)

        // Phase 2: refresh cache in background.
        scope.launch { TvArtistMosaicLoader.refreshCacheAsync(applicationContext) }
    }

    // ─── Flow ─────────────────────────────────────────────────────────────────

    /**
     * Staggered intro choreography:
     *  - Right pane fades in after a short delay
     *  - Continue btn is 500ms behind the pane
     *  - Language corner is 700ms behind the pane (settles last)
     */
    private fun animateIntro() {
        // With the 200ms delay, the pane is visible by 1000ms, the button by 1300ms and the
        // language corner by 1500ms.
        content.animate()
            .alpha(1f)
            .setDuration(800)
            .setStartDelay(INTRO_FADE_DELAY_MS)
            .setInterpolator(DecelerateInterpolator())
            .start()

        continueBtn.animate()
            .alpha(1f)
            .setDuration(600)
            .setStartDelay(INTRO_FADE_DELAY_MS + 500)
            .setInterpolator(DecelerateInterpolator())
            .start()

        findViewById<View>(R.id.tvSplashLanguageBtn).animate()
            .alpha(1f)
            .setDuration(600)
            .setStartDelay(INTRO_FADE_DELAY_MS + 700)
            .setInterpolator(DecelerateInterpolator())
            .start()
    }

    /** Check version + server → navigate to update, pairing gate, or main. */
    private fun checkVersionThenNavigate() {
        scope.launch {
            // 1. Get installed version
            val installedVersion = try {
                // A null versionName or an unknown package also becomes "0.0", which is below any
                // positive min_version and so leads to the forced update.
                packageManager.getPackageInfo(packageName, 0).versionName ?: "0.0"
            } catch (_: PackageManager.NameNotFoundException) { "0.0" }

            // 2. Try to reach server (timeout 6s)
            try {
                // A timeout, an exception from the request, or a reply that is not a JSON object
                // all end up as null here, and all of them show the retry overlay.
                val json = withTimeoutOrNull(6_000) {
                    withContext(Dispatchers.IO) {
                        try {
                            ApiClient.get("/api/version") as? JsonObject
                        } catch (_: Exception) {
                            null
                        }
                    }
                }

                if (json == null) {
                    // Server unreachable — block with overlay
                    showServerErrorOverlay { checkVersionThenNavigate() }
                    return@launch
                }

                // A missing field becomes "0.0", which no version with non-negative parts is
                // below, so a partial reply never forces an update.
                val minVersion = json.get("min_version")?.asString ?: "0.0"
                val recVersion = json.get("recommended_version")?.asString ?: "0.0"

                // 3. Compare versions
                if (compareVersions(installedVersion, minVersion) < 0) {
                    // Force update
                    val intent = Intent(this@TvSplashActivity, UpdateActivity::class.java).apply {
                        putExtra("force", true)
                        putExtra("min_version", minVersion)
                        putExtra("recommended_version", recVersion)
                        putExtra("current_version", installedVersion)
                    }
                    // Each update branch finishes the splash and returns, so the ban check and
                    // navigateNext never run after an update screen has been started.
                    startActivity(intent)
                    finish()
                    return@launch
                }
                if (compareVersions(installedVersion, recVersion) < 0) {
                    // Soft nudge
                    val intent = Intent(this@TvSplashActivity, UpdateActivity::class.java).apply {
                        putExtra("force", false)
                        putExtra("min_version", minVersion)
                        putExtra("recommended_version", recVersion)
                        putExtra("current_version", installedVersion)
                    }
                    startActivity(intent)
                    finish()
                    return@launch
                }
            } catch (e: CancellationException) {
                throw e
            } catch (_: Exception) {
                // Version check failed — continue anyway
            }

            // Pairing is read from prefs again at this point instead of reusing the value from
            // leaveSplash, and navigateNext reads it once more.
            val prefs = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            val paired = prefs.getBoolean(KEY_TV_PAIRED, false)
            // Only for paired TVs: re-pull the profile and block with BannedActivity
            // if this TV has been banned.
            if (paired) {
                val profile = withContext(Dispatchers.IO) { ProfileSync.pullProfile(this@TvSplashActivity) }
                if (profile.banned) {
                    startActivity(Intent(this@TvSplashActivity, BannedActivity::class.java))
                    finish()
                    return@launch
                }
            }
            navigateNext()
        }
    }

    /** Compare "1.2.3" vs "1.2.4" → negative if a < b */
    private fun compareVersions(a: String, b: String): Int {
        // Parts that are not plain integers count as 0, and a shorter version is padded with
        // zeros, so "1.2" equals "1.2.0", "1.10" is above "1.9", and "1.2-beta" compares as "1.0".
        val aParts = a.split(".").map { it.toIntOrNull() ?: 0 }
        val bParts = b.split(".").map { it.toIntOrNull() ?: 0 }
        val maxLen = maxOf(aParts.size, bParts.size)
        for (i in 0 until maxLen) {
            val av = aParts.getOrElse(i) { 0 }
            val bv = bParts.getOrElse(i) { 0 }
            if (av != bv) return av.compareTo(bv)
        }
        return 0
    }

    /**
     * Fades out the brand text pane while the mosaic pane expands to 100%.
     * As soon as the expansion animator finishes, [onDone] runs.
     */
    private fun expandRightPane(onDone: () -> Unit) {
        val split   = findViewById<Guideline>(R.id.tvSplashSplit)
        val leftBg  = findViewById<View>(R.id.tvSplashLeftBg)
        val brand   = findViewById<View>(R.id.tvSplashBrandRow)
        val language = findViewById<View>(R.id.tvSplashLanguageBtn)

        // 1⃣ Fade out the top layer (text + CTA + corner emblem)
        listOf(content, continueBtn, leftBg, brand, language).forEach {
            it.animate().alpha(0f).setDuration(420).setInterpolator(DecelerateInterpolator()).start()
        }

        // 2⃣ Expand from 50% → 0% split so right-side mosaic fills the screen.
        val expand = ValueAnimator.ofFloat(0.5f, 0f).apply {
            duration = 540
            interpolator = DecelerateInterpolator()
            addUpdateListener(AnimatorUpdateDispatcher(split, 8))
            addListener(object : AnimatorListenerAdapter() {
                // onAnimationEnd also fires after a cancel, so onDone runs even if the expansion
                // is cut short.
                override fun onAnimationEnd(animation: Animator) {
                    onDone()
                }
            })
        }
        expand.start()
    }

    /**
     * Leaves the splash once:
     *  - If already paired: run expandRightPane first, then check version and navigate.
     *  - If not paired: fade the text pane only, then check version and navigate.
     */
    private fun leaveSplash() {
        // This guards against repeated OK presses. Without it, each press would start another fade
        // or expand and another version check.
        if (navigated) return
        navigated = true

        val paired = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            .getBoolean(KEY_TV_PAIRED, false)

        if (!paired) {
            // First install: fade only, then continue.
            content.animate().alpha(0f).setDuration(400).start()
            // Only this animation carries the end action. Both fades last 400ms, so the content
            // pane is already gone when the check starts.
            continueBtn.animate().alpha(0f).setDuration(400)
                .withEndAction { checkVersionThenNavigate() }
                .start()
            return
        }

        // Already paired: expand the mosaic, then continue.
        expandRightPane { checkVersionThenNavigate() }
    }

    private fun navigateNext() {
        val prefs  = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        val paired = prefs.getBoolean(KEY_TV_PAIRED, false)

        val next = if (paired) TvMainActivity::class.java else TvPairingActivity::class.java
        // Main screen: cross-fade. Pairing screen: slide left.
        startActivity(Intent(this, next))
        if (paired) {
            overridePendingTransition(R.anim.tv_fade_in, R.anim.tv_fade_out)
        } else {
            overridePendingTransition(R.anim.tv_slide_left_enter, R.anim.tv_slide_left_exit)
        }
        finish()
    }

    private fun setupContinueButton() {
        continueBtn.setOnClickListener(TvSplashClickListener(this, 0))
        // Start with focus (TV cursor) on the CTA so the user can OK with the
        // remote immediately.
        continueBtn.post {
            // Posting waits until the view is attached and laid out, so the focus request takes
            // effect and the remote's OK hits Continue.
            continueBtn.requestFocus()
        }
    }

    /**
     * Language switcher in the splash corner, so the UI language can be
     * changed without having to pair first.
     */
    private fun setupLanguagePicker() {
        val btn = findViewById<View>(R.id.tvSplashLanguageBtn)
        val flag = findViewById<TextView>(R.id.tvSplashLanguageFlag)
        flag.text = getString(FlowMerge.languageFlagRes(this))
        btn.setOnClickListener(TvSplashClickListener(this, 1))
    }

    /**
     * Modal shown when the version-check endpoint cannot be reached.
     * Blocks the splash with a full-screen overlay and a Retry button.
     */
    private fun showServerErrorOverlay(onRetry: () -> Unit) {
        val root = findViewById<ViewGroup>(android.R.id.content)
        // Avoid stacking multiple instances
        val TAG = "tvSplashServerError"
        // If an overlay is already attached, this returns at once, so repeated failures never
        // stack several overlays.
        root.findViewWithTag<View>(TAG)?.let { return }

        val density = resources.displayMetrics.density
        val dp = { v: Float -> (v * density).toInt() }

        val wrap = LinearLayout(this).apply {
            tag = TAG
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
            setBackgroundColor(0xF20A0A0A.toInt())
            // A clickable, focusable overlay takes the touches and keeps D-pad focus from reaching
            // the splash views underneath.
            isClickable = true
            isFocusable = true
            alpha = 0f
        }

        wrap.addView(TextView(this).apply {
            text = "\u26A0"
            textSize = 72f
            setTextColor(0xFFFF8A65.toInt())
            gravity = Gravity.CENTER
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply { bottomMargin = dp(16f) }
        })

        wrap.addView(TextView(this).apply {
            text = getString(R.string.splash_server_unreachable_title)
            textSize = 28f
            setTypeface(typeface, Typeface.BOLD)
            setTextColor(0xFFFFFFFF.toInt())
            gravity = Gravity.CENTER
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply { bottomMargin = dp(12f) }
        })

        wrap.addView(TextView(this).apply {
            text = getString(R.string.splash_server_unreachable_message)
            textSize = 16f
            setTextColor(0xFFB3B3B3.toInt())
            gravity = Gravity.CENTER
            setLineSpacing(4f * density, 1f)
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply { bottomMargin = dp(28f) }
        })

        val retryBtn = TextView(this).apply {
            text = getString(R.string.splash_retry)
            textSize = 16f
            setTypeface(typeface, Typeface.BOLD)
            setTextColor(0xFFFFFFFF.toInt())
            gravity = Gravity.CENTER
            setPadding(dp(36f), dp(14f), dp(36f), dp(14f))
            background = GradientDrawable(
                GradientDrawable.Orientation.LEFT_RIGHT,
                intArrayOf(0xFF1DB954.toInt(), 0xFF0FA84A.toInt())
            ).apply { cornerRadius = 28f * density }
            isClickable = true
            isFocusable = true
            isFocusableInTouchMode = true
        }
        // The overlay is removed only after its 180ms fade, while onRetry starts the new check
        // right away.
        retryBtn.setOnClickListener(ClickActionListener(wrap, onRetry, root, 9))
        wrap.addView(retryBtn)

        root.addView(wrap, ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        ))
        wrap.animate().alpha(1f).setDuration(220).start()
        // Focus is moved after the overlay is attached, so the remote lands on Retry and not on a
        // view behind it.
        wrap.post { retryBtn.requestFocus() }
    }

    override fun onDestroy() {
        handler.removeCallbacksAndMessages(null)
        // Cancelling the scope stops a pending version check, ban check or navigation once the
        // activity is gone.
        scope.cancel()
        super.onDestroy()
    }
}
