/*
 * Animator listener that, on every frame, stores the animated color on the activity as
 * currentColor. It then repaints the content view with a top-to-bottom gradient from that color to
 * a fixed color constant. Both animType branches do the same work.
 */
package unnamed

import android.animation.ValueAnimator
import android.graphics.drawable.GradientDrawable
import android.view.View
import com.fenbenor.app.ui.MainActivity

class GradientAnimationListener(
    private val activity: MainActivity,
    private val contentLayout: View,
    private val animType: Int,
) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        // Both variants fade from the animated color down to the dark background
        when (animType) {
            0 -> {
                // animatedValue must be an Int, so the animator has to produce colors as Ints; any
                // other type throws ClassCastException here.
                activity.currentColor = animation.animatedValue as Int
                contentLayout.background = GradientDrawable(
                    GradientDrawable.Orientation.TOP_BOTTOM,
                    intArrayOf(activity.currentColor, -15592942),
                )
            }
            else -> {
                activity.currentColor = animation.animatedValue as Int
                contentLayout.background = GradientDrawable(
                    GradientDrawable.Orientation.TOP_BOTTOM,
                    intArrayOf(activity.currentColor, -15592942),
                )
            }
        }
    }
}
