/*
 * Animates the thumbnail container's background toward the artwork's dominant color, then keeps it
 * pulsing. fullscreenPulse loads the color on the IO dispatcher and runs a one-second transition
 * from the activity's fallback color. One second later it starts an endless reversing fade. Both
 * animators are stored on the activity, so a later call cancels the running pair before starting
 * its own.
 */
package unnamed

import android.animation.ValueAnimator
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import com.fenbenor.app.ui.FullscreenMediaActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun fullscreenPulse(activity: FullscreenMediaActivity, thumbUrl: String, thumbnailContainer: View) {
    // The dominant color is computed inside withContext on Dispatchers.IO, and nothing is animated until it
    // returns.
    val dominant = withContext(Dispatchers.IO) { loadDominantColor(activity, thumbUrl) }

    // The transition ends on the 0.6 blend, which is also where the pulse begins, so the hand-off
    // shows no jump.
    val shadowColor = FullscreenMediaActivity.blendColor(activity, dominant, 0.6f)

    activity.overlayAnimator?.cancel()
    val overlayPulse = ValueAnimator.ofArgb(
        activity.fallbackColor,
        shadowColor
    ).apply {
        this.setDuration(1000)
        this.addUpdateListener(AnimatedBackgroundListener(activity, thumbnailContainer, 1))
        this.start()
    }
    activity.overlayAnimator = overlayPulse

    // Endless back-and-forth between two blends of the dominant color
    activity.fadeAnimator?.cancel()
    activity.fadeAnimator = ValueAnimator.ofArgb(
        FullscreenMediaActivity.blendColor(activity, dominant, 0.6f),
        FullscreenMediaActivity.blendColor(activity, dominant, 0.5f)
    ).apply {
        this.setDuration(3000)
        // Mode 2 is ValueAnimator.REVERSE and count -1 is INFINITE, so the 3000 ms passes
        // alternate direction forever.
        this.setRepeatMode(2)
        this.setRepeatCount(-1)
        this.setInterpolator(AccelerateDecelerateInterpolator())
        this.addUpdateListener(AnimatedBackgroundListener(activity, thumbnailContainer, 0))
        // The 1000 ms delay equals the transition's duration, so the pulse starts as the
        // transition ends.
        this.setStartDelay(1000)
        this.start()
    }
}

/** The launchable form of [fullscreenPulse], as FullscreenMediaActivity and PlayerMediaCallback (Java) start it. */
class FullscreenPulseCoroutine(
    private val activity: FullscreenMediaActivity,
    private val thumbUrl: String,
    private val thumbnailContainer: View,
    @Suppress("UNUSED_PARAMETER") completion: kotlin.coroutines.Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        fullscreenPulse(activity, thumbUrl, thumbnailContainer)
    }
}
