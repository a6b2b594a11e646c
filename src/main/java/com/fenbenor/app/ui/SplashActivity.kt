package com.fenbenor.app.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import coil.load
import com.fenbenor.app.R
import kotlinx.coroutines.launch
import unnamed.ScreenAwakeActivity
import unnamed.SplashRouter
import unnamed.SplashState
import unnamed.SplashThumbnailLoader
import unnamed.SplashTransition
import unnamed.SwitchRunnable2
import kotlin.jvm.internal.Ref

/**
 * The phone launcher. It shows the brand over a mosaic of liked-song thumbnails, fades out
 * ([SplashTransition]) and then lets [SplashRouter] decide where to go: update, ban, welcome, or
 * the main screen with the pending onboarding screens stacked on top.
 */
class SplashActivity : ScreenAwakeActivity() {

    companion object {
        private const val INTRO_MS = 1200L
        private const val PREFS_NAME = "fenbenor_prefs"

        /** Pref: the installed version on which the user skipped a soft update. */
        const val KEY_UPDATE_SKIPPED_ON = "update_skipped_on_version"

        /** The thumbnails the mosaic shows (filled by [SplashThumbnailLoader]). */
        @JvmField
        val items: MutableList<String> = ArrayList()

        /** Built-in mosaic tiles for users with fewer than 12 liked songs. */
        @JvmField
        val fallbackThumbnails: List<String> =
            List(12) { "android.resource://com.fenbenor.app/drawable/splash_thumb_placeholder" }

        /** Compares "1.2.3"-style versions: negative if [a] < [b]. */
        @JvmStatic
        fun compareVersions(activity: SplashActivity, a: String, b: String): Int {
            // Parts that are not plain integers count as 0 and a shorter version is padded with
            // zeros, as on the TV splash.
            val aParts = a.split(".").map { it.toIntOrNull() ?: 0 }
            val bParts = b.split(".").map { it.toIntOrNull() ?: 0 }
            for (i in 0 until maxOf(aParts.size, bParts.size)) {
                val av = aParts.getOrElse(i) { 0 }
                val bv = bParts.getOrElse(i) { 0 }
                if (av != bv) return av.compareTo(bv)
            }
            return 0
        }
    }

    private val handler = Handler(Looper.getMainLooper())

    private fun currentVersion(): String = try {
        packageManager.getPackageInfo(packageName, 0).versionName ?: "0.0"
    } catch (_: Exception) {
        "0.0"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)

        val logo = findViewById<ImageView>(R.id.splashLogo)
        val title = findViewById<TextView>(R.id.splashTitle)
        val subtitle = findViewById<TextView>(R.id.splashSubtitle)
        val footer = findViewById<TextView>(R.id.splashFooter)
        val list = findViewById<RecyclerView>(R.id.splashThumbs)
        footer.text = getString(R.string.splash_version_fmt, currentVersion())

        list.layoutManager = GridLayoutManager(this, 4)
        lifecycleScope.launch {
            val thumbs = SplashThumbnailLoader(this@SplashActivity).load()
            items.clear()
            items.addAll(thumbs)
            list.adapter = ThumbAdapter(items)
            // Once laid out, the list gets the dark scrim sized to it.
            list.post(SwitchRunnable2(list, 26, this@SplashActivity))
        }

        val prefs = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        // A soft update skipped on this installed version is not offered again until the app
        // changes version.
        val skipUpdate = intent.getBooleanExtra("skip_update", false) ||
            prefs.getString(KEY_UPDATE_SKIPPED_ON, null) == currentVersion()
        val state = SplashState(prefs.getBoolean("invite_verified", false), skipUpdate)
        // A launcher tap while the app already runs below this screen only brings that task back.
        val shouldExit = !isTaskRoot && Intent.ACTION_MAIN == intent.action &&
            intent.hasCategory(Intent.CATEGORY_LAUNCHER)
        handler.postDelayed(SplashTransition(logo, title, subtitle, footer, list, this, shouldExit, state), INTRO_MS)
    }

    override fun onDestroy() {
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    /** Runs the start-up route: version gate, ban check, then the next screen. */
    fun startRouting(onboarded: Boolean, skipUpdate: Boolean) {
        val prefs = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        val tosAccepted = Ref.BooleanRef()
        tosAccepted.element = prefs.getBoolean("tos_accepted", false)
        val version = currentVersion()
        lifecycleScope.launch {
            SplashRouter(this@SplashActivity, tosAccepted, version, onboarded, skipUpdate).route()
        }
    }

    private class ThumbAdapter(private val urls: List<String>) : RecyclerView.Adapter<ThumbAdapter.Holder>() {
        class Holder(val image: ImageView) : RecyclerView.ViewHolder(image)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
            val size = parent.width / 4
            val image = ImageView(parent.context)
            image.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, if (size > 0) size else 240)
            image.scaleType = ImageView.ScaleType.CENTER_CROP
            return Holder(image)
        }

        override fun onBindViewHolder(holder: Holder, position: Int) {
            holder.image.load(urls[position])
        }

        override fun getItemCount(): Int = urls.size
    }
}
