/*
 * Resets a slide animation once its animator ends: the view's horizontal translation goes back to
 * zero, and the controller then gets a zero offset with the direction and index fixed at
 * construction.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public final class AnimationEndListener extends AnimatorListenerAdapter {
   public final SlideController controller;
   public final boolean forward;
   public final int index;

   public AnimationEndListener(SlideController controller, boolean forward, int index) {
      this.controller = controller;
      this.forward = forward;
      this.index = index;
   }

   @Override
   public void onAnimationEnd(Animator animator) {
      SlideController controller = this.controller;
      controller.view.setTranslationX(0.0F);
      controller.applyOffset(0.0F, this.forward, this.index);
   }
}
