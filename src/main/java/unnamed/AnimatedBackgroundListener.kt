/*
 * Applies each frame of a ValueAnimator to a view and to a FullscreenMediaActivity. Mode 0 stores
 * the value as ambientColor and paints a top-to-bottom gradient from it to black. Mode 1 stores it
 * as fallbackColor and paints it as a flat color. Any other mode only invalidates the view's
 * parent.
 */
package unnamed

import android.animation.ValueAnimator
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import com.fenbenor.app.ui.FullscreenMediaActivity

// The mode selects which target the animated value is applied to.
class AnimatedBackgroundListener(private val target: Any, private val v: View, private val mode: Int) : ValueAnimator.AnimatorUpdateListener {
    /**
     * In modes 0 and 1, animatedValue must be an Int and target must be a FullscreenMediaActivity,
     * or the casts throw ClassCastException.
     */
    override fun onAnimationUpdate(animation: ValueAnimator) {
        when (mode) {
            0 -> {
                val mix = animation.animatedValue as Int
                (target as FullscreenMediaActivity).ambientColor = mix
                // A new GradientDrawable is built on every frame, so the gradient's top color
                // always equals the value just stored.
                v.background = GradientDrawable(
                    GradientDrawable.Orientation.TOP_BOTTOM,
                    intArrayOf(mix, Color.BLACK)
                )
            }
            1 -> {
                val c = animation.animatedValue as Int
                (target as FullscreenMediaActivity).fallbackColor = c
                v.setBackgroundColor(c)
            }
            else -> (v.parent as View).invalidate()
        }
    }
}
