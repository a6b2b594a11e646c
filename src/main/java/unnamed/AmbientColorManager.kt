/*
 * Holds the app-wide ambient accent colour and the set of BackgroundOverlayUpdater listeners that
 * are told about it. loadAmbientColor extracts a colour off the main thread and passes it to
 * applyAmbientColor. applyAmbientColor drops small changes, stores the new colour, and posts the
 * listener updates to the main looper.
 */
package unnamed

import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.view.TextureView
import kotlin.math.abs
import kotlin.math.max
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.withContext

object AmbientColorManager {
    @JvmField var ambientActive = false
    @JvmField var textureView: TextureView? = null
    /**
     * SupervisorJob means one failing child coroutine does not cancel the scope or its siblings.
     */
    @JvmField val scope = CoroutineScope(Dispatchers.Main + SupervisorJob())
    @JvmField val mainHandler = Handler(Looper.getMainLooper())
    /** Samples the playing video's colour every 500 ms while [ambientActive] stays set (RunnableTask 0). */
    @JvmField val pollRunnable: Runnable = RunnableTask(0)
    @JvmField val listeners = mutableSetOf<BackgroundOverlayUpdater>()
    /**
     * Reads accentColor when it runs, not when it is created, so a delayed post still sends the
     * latest colour.
     */
    val colorRunner = Runnable {
        listeners.forEach { it.applyBackgroundColor(accentColor) }
    }

    /**
     * Volatile because applyAmbientColor may write it from any calling thread while the main
     * thread reads it; it starts opaque (alpha 0xFF).
     */
    @Volatile
    var accentColor: Int = 0xFF1DB954.toInt()

    @JvmStatic fun isDynamicAmbientEnabled(context: Context) =
        context.getSharedPreferences("fenbenor_prefs", Context.MODE_PRIVATE)
            .getBoolean("dynamic_ambient", true)

    fun applyAmbientColor(color: Int) {
        val current = accentColor
        // Largest per-channel RGB difference; alpha is ignored. From (29,185,84) to (33,180,90)
        // the differences are 4, 5 and 6, so delta is 6 and the colour is applied.
        val delta = max(abs(Color.red(color) - Color.red(current)),
            max(abs(Color.green(color) - Color.green(current)),
                abs(Color.blue(color) - Color.blue(current))))
        // Ignore changes too small to be noticed
        if (delta < 6) return
        accentColor = color
        // The posted block captures color, so listeners get this value even if accentColor changes
        // before it runs.
        Handler(Looper.getMainLooper()).post {
            listeners.forEach { it.applyBackgroundColor(color) }
        }
    }

    suspend fun loadAmbientColor(context: Context, url: String?) {
        val color = withContext(Dispatchers.IO) {
            // A null url, or a null from the extractor, returns without touching the colour.
            url?.let { ChannelColorExtractor.extractColor(context, it) }
        } ?: return
        applyAmbientColor(color)
    }
}
