package unnamed

import android.animation.ValueAnimator
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.DecelerateInterpolator
import androidx.palette.graphics.Palette
import coil.imageLoader
import coil.request.ImageRequest
import coil.request.SuccessResult
import android.graphics.drawable.BitmapDrawable
import com.fenbenor.app.ui.PlayerActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Resolves a color off the main thread, fades the view's background to it,
 * then keeps the background slowly pulsing between two shades of that color.
 */
suspend fun animateBackgroundColor(activity: PlayerActivity, url: String, view: View) {
    // Extraction runs on the IO dispatcher. The animators are built after returning to the
    // caller's context.
    val color = withContext(Dispatchers.IO) { extractDominantColor(activity, url) }

    // Cancel the old fade so two animators never write the background at once.
    activity.fadeAnimator?.cancel()
    val target = PlayerActivity.blendColor(activity, color, 0.65f)
    // The listener keeps accentColor up to date, so a new fade starts from the colour actually
    // shown.
    val colorAnimator = ValueAnimator.ofArgb(activity.accentColor, target)
    colorAnimator.duration = 800L
    colorAnimator.interpolator = DecelerateInterpolator()
    colorAnimator.addUpdateListener { animation ->
        val value = animation.animatedValue as Int
        activity.accentColor = value
        view.setBackgroundColor(value)
    }
    colorAnimator.start()
    activity.fadeAnimator = colorAnimator

    activity.pulseAnimator?.cancel()
    // The first value equals the fade target, so the pulse starts without a jump. The pulse does
    // not update accentColor.
    val pulseAnimator = ValueAnimator.ofArgb(
        PlayerActivity.blendColor(activity, color, 0.65f),
        PlayerActivity.blendColor(activity, color, 0.55f)
    )
    pulseAnimator.duration = 3000L
    pulseAnimator.repeatMode = ValueAnimator.REVERSE
    pulseAnimator.repeatCount = ValueAnimator.INFINITE
    pulseAnimator.interpolator = AccelerateDecelerateInterpolator()
    pulseAnimator.addUpdateListener { animation ->
        view.setBackgroundColor(animation.animatedValue as Int)
    }
    // Pulse starts once the fade-in has finished
    pulseAnimator.startDelay = 800L
    pulseAnimator.start()
    activity.pulseAnimator = pulseAnimator
}

/**
 * The dominant colour of the cover at [url], or the player's default colour when the image cannot
 * be loaded.
 */
internal suspend fun extractDominantColor(activity: PlayerActivity, url: String): Int {
    val request = ImageRequest.Builder(activity).data(url).allowHardware(false).build()
    val result = activity.imageLoader.execute(request)
    val bitmap = ((result as? SuccessResult)?.drawable as? BitmapDrawable)?.bitmap ?: return activity.defaultColor
    return Palette.from(bitmap).generate().getDominantColor(activity.defaultColor)
}
