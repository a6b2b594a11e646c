/*
 * Reads a colour from the current track's thumbnail on the IO dispatcher, then back in the
 * activity's lifecycle scope paints one view with a bottom-to-top gradient that starts from a mix
 * of that colour and fills the optional accent view with the same mix.
 */
package unnamed

import android.graphics.drawable.GradientDrawable
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.fenbenor.app.data.model.NowPlaying
import com.fenbenor.app.ui.MainActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

fun MainActivity.nowPlayingGradientCoroutine(gradientTarget: View, accentView: View?, nowPlaying: NowPlaying) = lifecycleScope.launch {
    // A null result ends the coroutine, so neither view is changed.
    val color = withContext(Dispatchers.IO) {
        NowPlayingThumbnailLoader(this@nowPlayingGradientCoroutine, nowPlaying)()
    } ?: return@launch
    val lightened = MainActivity.mix(0.8f, color)
    val gradient = intArrayOf(lightened, -15921907)
    val gd = GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, gradient)
    gradientTarget.background = gd
    accentView?.setBackgroundColor(lightened)
}
