/*
 * Sends each animator frame's float value to a GameRoomPanel and redraws it. A type of 0 drives
 * scrollOffset, 1 drives transitionProgress, and any other type also drives transitionProgress but
 * hides the panel near zero.
 */
package unnamed

import android.animation.ValueAnimator
import android.view.View
import com.fenbenor.app.ui.friends.arena.GameRoomPanel

class GameRoomAnimationListener(
    private val panel: GameRoomPanel,
    private val type: Int
) : ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(animator: ValueAnimator) {
        when (type) {
            0 -> {
                panel.scrollOffset = animator.animatedValue as Float
                panel.invalidate()
            }
            1 -> {
                panel.transitionProgress = animator.animatedValue as Float
                panel.invalidate()
            }
            else -> {
                panel.transitionProgress = animator.animatedValue as Float
                panel.invalidate()
                // At 0.01 or below (for example 0.005) the panel becomes GONE. It still keeps that
                // last progress value.
                if (panel.transitionProgress <= 0.01f) {
                    panel.visibility = View.GONE
                }
            }
        }
    }
}
