/*
 * Routes each ValueAnimator frame to one of several UI targets, chosen by the integer kind fixed
 * at construction: kinds 0 to 7 have their own branch, and any other value treats the target as a
 * Guideline. Each frame reads the animated value and writes it into the target's state, then
 * redraws where the target paints itself; kinds 5 to 7 and the default branch hand the animator to
 * static helpers instead. The target must be the class its kind expects, or the cast throws
 * ClassCastException on the first frame.
 */
package unnamed

import android.animation.ValueAnimator
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.Guideline
import com.google.android.material.tabs.TabLayout
import com.fenbenor.app.R
import com.fenbenor.app.ui.MainActivity
import com.fenbenor.app.ui.MiniEqualizerView
import com.fenbenor.app.ui.avatar.AudioGlowView
import com.fenbenor.app.ui.recognize.RecognizeSheet
import com.fenbenor.app.ui.tv.TvArtistMosaicView
import com.fenbenor.app.ui.tv.TvMainActivity
import com.fenbenor.app.ui.tv.TvSplashActivity

class AnimatorUpdateDispatcher(
    val `target`: Any,
    val `kind`: Int,
) : ValueAnimator.AnimatorUpdateListener {
  public override fun onAnimationUpdate(animation: ValueAnimator) {
    when (this.kind) {
      0 -> {
        (this.`target` as AudioGlowView).phaseAngle = animation.getAnimatedValue() as Float
        this.`target`.displayedAmplitude = StringUtils.approach(this.`target`.targetAmplitude,
            this.`target`.displayedAmplitude, 0.08F, this.`target`.displayedAmplitude)
        this.`target`.invalidate()
      }
      1 -> {
        (this.`target` as PulseView).pulseAlpha = animation.getAnimatedValue() as Float
        this.`target`.invalidate(this.`target`.pulseIndex)
      }
      2 -> (this.`target` as AlphaTarget).view.alpha = animation.getAnimatedValue() as Float
      3 -> {
        // Kind 3 expects an animator producing Int values; a Float animator would fail this cast.
        val animatedColor: Int = animation.getAnimatedValue() as Int
        (this.`target` as MainActivity).activeColor = animatedColor
        // Indicator keeps the animated hue at a fixed 25% alpha
        this.`target`.tabLayout.setSelectedTabIndicatorColor(0x40000000 or (animatedColor and 0x00FFFFFF))
        // No tab at the selected position means no icon or label tint, but the indicator color
        // above is still applied.
        val tab: TabLayout.Tab? = this.`target`.tabLayout.getTabAt(this.`target`.tabLayout.selectedTabPosition)
        if (tab != null) {
          val tabView: View? = tab.view
          if (tabView != null) {
            tabView.findViewById<ImageView>(R.id.navIcon).setColorFilter(animatedColor)
            tabView.findViewById<TextView>(R.id.navLabel).setTextColor(animatedColor)
          }
        }
      }
      4 -> {
        for (i: Int in 0..<(this.`target` as MiniEqualizerView).barCount) {
          this.`target`.barHeights[i] = StringUtils.approach(this.`target`.targetHeights[i],
              this.`target`.barHeights[i], 0.08F, this.`target`.barHeights[i])
          // Once a bar has nearly reached its target, pick a new random one
          if (Math.abs(this.`target`.barHeights[i] - this.`target`.targetHeights[i]) < 0.05F) {
            // The new target lies in [0.1, 1.0): Math.random() gives [0, 1), times 0.9 gives [0,
            // 0.9), plus 0.1; for example 0.5 becomes 0.55.
            this.`target`.targetHeights[i] = (Math.random() * 0.9F).toFloat() + 0.1F
          }
        }
        this.`target`.invalidate()
      }
      5 -> RecognizeSheet.updatePulseFrame(this.`target` as RecognizeSheet, animation)
      6 -> TvArtistMosaicView.onBitmapAnimationUpdate(this.`target` as TvArtistMosaicView, animation)
      7 -> TvMainActivity.applySidebarWidth(this.`target` as TvMainActivity, animation)
      else -> TvSplashActivity.applyGuidelinePercent(this.`target` as Guideline, animation)
    }
  }
}
