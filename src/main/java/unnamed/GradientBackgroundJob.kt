/*
 * Works out a dominant colour for the custom background on the IO dispatcher. It then gives the
 * content view a top-to-bottom gradient running from that colour, darkened to a fifth, into a
 * fixed dark grey.
 */
package unnamed

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import com.fenbenor.app.ui.SettingsActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class GradientBackgroundJob(
    private val contentView: View,
    private val activity: SettingsActivity,
    private val customBg: String
) {
    suspend fun run() {
        val dominantColor = withContext(Dispatchers.IO) {
            fetchDominantColor(activity, customBg)
        }

        // Each channel is scaled by 0.2 and truncated, so red 200 becomes 40 and 7 becomes 1.
        val r = (Color.red(dominantColor) * 0.2f).toInt()
        val g = (Color.green(dominantColor) * 0.2f).toInt()
        val b = (Color.blue(dominantColor) * 0.2f).toInt()
        val tintedBlack = Color.rgb(r, g, b)

        val gradient = GradientDrawable(
            GradientDrawable.Orientation.TOP_BOTTOM,
            intArrayOf(tintedBlack, 0xFF121212.toInt())
        )
        contentView.background = gradient
    }
}
