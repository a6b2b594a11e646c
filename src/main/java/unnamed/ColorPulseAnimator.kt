package unnamed

import android.animation.ValueAnimator
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.DecelerateInterpolator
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
    activity.colorAnimator?.cancel()
    val target = PlayerActivity.shadeColor(activity, color, 0.65f)
    // The listener keeps currentBackgroundColor up to date, so a new fade starts from the colour
    // actually shown.
    val colorAnimator = ValueAnimator.ofArgb(activity.currentBackgroundColor, target)
    colorAnimator.duration = 800L
    colorAnimator.interpolator = DecelerateInterpolator()
    colorAnimator.addUpdateListener { animation ->
        val value = animation.animatedValue as Int
        activity.currentBackgroundColor = value
        view.setBackgroundColor(value)
    }
    colorAnimator.start()
    activity.colorAnimator = colorAnimator

    activity.pulseAnimator?.cancel()
    // The first value equals the fade target, so the pulse starts without a jump. The pulse does
    // not update currentBackgroundColor.
    val pulseAnimator = ValueAnimator.ofArgb(
        PlayerActivity.shadeColor(activity, color, 0.65f),
        PlayerActivity.shadeColor(activity, color, 0.55f)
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
