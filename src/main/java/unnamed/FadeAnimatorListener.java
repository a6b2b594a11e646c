/*
 * Drives view alpha or controller progress from a ValueAnimator's animated value. The instance's
 * kind picks the effect: kinds 0 and any unlisted kind set the same alpha on the controller's
 * primary, secondary and overlay views, skipping any that are null. Kinds 1 and 2 pass the value
 * to the controller's setProgress. Each branch casts the animated value to Float, so the animator
 * must produce float values.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.view.View;

public final class FadeAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
    public final int kind;
    public final FadeController controller;

    public FadeAnimatorListener(FadeController fadeController, int i) {
        this.kind = i;
        this.controller = fadeController;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        switch (this.kind) {
            case 0:
                FadeController fadeController = this.controller;
                fadeController.getClass();
                // Every non-null view receives the identical value, so the three fade in step with
                // each other.
                float floatValue = ((Float) valueAnimator.getAnimatedValue()).floatValue();
                View view = fadeController.primaryView;
                if (view != null) {
                    view.setAlpha(floatValue);
                }
                View view2 = fadeController.secondaryView;
                if (view2 != null) {
                    view2.setAlpha(floatValue);
                }
                View view3 = fadeController.overlayView;
                if (view3 != null) {
                    view3.setAlpha(floatValue);
                    return;
                }
                return;
            case 1:
                FadeController fadeController2 = this.controller;
                fadeController2.getClass();
                // Any range checks on the value are left to setProgress, since this branch passes
                // it through unchanged.
                fadeController2.setProgress(((Float) valueAnimator.getAnimatedValue()).floatValue());
                return;
            case 2:
                FadeController fadeController3 = this.controller;
                fadeController3.getClass();
                fadeController3.setProgress(((Float) valueAnimator.getAnimatedValue()).floatValue());
                return;
            default:
                FadeController fadeController4 = this.controller;
                fadeController4.getClass();
                float floatValue2 = ((Float) valueAnimator.getAnimatedValue()).floatValue();
                View view4 = fadeController4.primaryView;
                if (view4 != null) {
                    view4.setAlpha(floatValue2);
                }
                View view5 = fadeController4.secondaryView;
                if (view5 != null) {
                    view5.setAlpha(floatValue2);
                }
                View view6 = fadeController4.overlayView;
                if (view6 != null) {
                    view6.setAlpha(floatValue2);
                    return;
                }
                return;
        }
    }
}
