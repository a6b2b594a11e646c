/*
 * Applies each animation frame to a view by type code: background color, layout height, or a
 * top-to-bottom gradient from the animated color to a fixed dark color; other codes delegate to
 * TvChatOverlay padding.
 */
package unnamed

import android.animation.ValueAnimator
import android.view.View

class ViewAnimationListener(private val view: View, private val type: Int) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        val v = animation.animatedValue
        when (type) {
            0 -> {
                // Types 0 through 3 cast the animated value to Int, so the animator must produce
                // Int values.
                view.setBackgroundColor(v as Int)
            }
            1 -> {
                val layoutParams = view.layoutParams
                layoutParams.height = v as Int
                // Assigning the params back makes the view use the new height.
                view.layoutParams = layoutParams
                view.requestLayout()
            }
            2 -> {
                view.background = android.graphics.drawable.GradientDrawable(
                    android.graphics.drawable.GradientDrawable.Orientation.TOP_BOTTOM,
                    intArrayOf(v as Int, 0xFF121212.toInt())
                )
            }
            3 -> {
                view.background = android.graphics.drawable.GradientDrawable(
                    android.graphics.drawable.GradientDrawable.Orientation.TOP_BOTTOM,
                    intArrayOf(v as Int, 0xFF121212.toInt())
                )
            }
            else -> com.fenbenor.app.ui.tv.TvChatOverlay.applyAnimatedPadding(view, animation)
        }
    }
}
