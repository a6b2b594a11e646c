/*
 * Refreshes the storage section of the settings screen. It reads the limit in GB from preferences
 * (default 5), measures the cache size off the main thread, and updates the usage text, the
 * progress bar and the full-storage state. When usage reaches the limit, the playback row is
 * dimmed and disabled, and a stored download mode is switched back to stream.
 */
package unnamed

import com.fenbenor.app.R
import kotlinx.coroutines.withContext

suspend fun storageUsageUpdater(activity: com.fenbenor.app.ui.SettingsActivity) {
        val prefs = activity.getSharedPreferences("fenbenor_prefs", android.content.Context.MODE_PRIVATE)
        val limitGb = prefs.getFloat("storage_limit_gb", 5.0f)
        // Uses binary gigabytes: 5.0 gives 5368709120 bytes.
        val limitBytes = (limitGb * 1024f * 1024f * 1024f).toLong()

        val usedBytes = withContext(kotlinx.coroutines.Dispatchers.IO) { settingsCacheSizeLoader(activity) }
        val usedGb = usedBytes / (1024.0 * 1024.0 * 1024.0)
        // For example, 4.6 GB used of 5 GB gives 92, which turns the bar red. A zero limit shows 0
        // percent but still counts as full.
        val pct = if (limitBytes > 0) ((usedBytes.toDouble() / limitBytes) * 100).toInt().coerceIn(0, 100) else 0
        val isFull = usedBytes >= limitBytes

        activity.findViewById<android.widget.TextView>(R.id.storageInfo).text =
            "%.2f GB / %.1f GB".format(usedGb, limitGb.toDouble())

        // Usage bar color: accent, red from 90%
        val bar = activity.findViewById<android.widget.ProgressBar>(R.id.storageProgressBar)
        bar.progress = pct
        val barColor = when {
            pct >= 90 -> 0xFFFF5252.toInt()
            else -> 0xFF1DB954.toInt()
        }
        bar.progressTintList = android.content.res.ColorStateList.valueOf(barColor)

        // Full-storage banner, and gate the Download playback option
        val fullBanner = activity.findViewById<android.view.View>(R.id.storageFullBanner)
        val playbackRow = activity.findViewById<android.view.View>(R.id.playbackModeRow)
        if (isFull) {
            fullBanner.visibility = android.view.View.VISIBLE
            playbackRow.alpha = 0.4f
            playbackRow.isClickable = false
            // Force fallback to stream if currently on download
            if (prefs.getString("playback_mode", "stream") == "download") {
                prefs.edit().putString("playback_mode", "stream").apply()
                activity.updatePlaybackModeSummary()
            }
        } else {
            fullBanner.visibility = android.view.View.GONE
            playbackRow.alpha = 1.0f
            playbackRow.isClickable = true
        }
    }
