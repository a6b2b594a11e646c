package unnamed

import android.animation.ValueAnimator
import com.fenbenor.app.ui.FenbeNorSeekBar

/** Animator listener that moves the seek bar's two offsets from their start to their target values. */
internal class SeekBarAnimationListener(
    val seekBar: FenbeNorSeekBar,
    val startX: Float,
    val targetX: Float,
    val startY: Float,
    val targetY: Float,
) : ValueAnimator.AnimatorUpdateListener {
    /**
     * Each frame sets both offsets from the same fraction, then invalidate redraws the seek bar
     * with them.
     */
    override fun onAnimationUpdate(animator: ValueAnimator) {
        val t = animator.animatedValue as Float
        seekBar.xOffset = LogUtil.lerp(targetX, startX, t, startX)
        seekBar.yOffset = LogUtil.lerp(targetY, startY, t, startY)
        seekBar.invalidate()
    }
}
