/*
 * Animator update listener that forwards each frame, together with the animator, to one of two
 * static SearchOrbView methods chosen by variant.
 */
package unnamed;

import android.animation.ValueAnimator;

import androidx.leanback.widget.SearchOrbView;

public final class SearchOrbAnimUpdater implements ValueAnimator.AnimatorUpdateListener {
    public final int variant;
    public final SearchOrbView view;

    public SearchOrbAnimUpdater(SearchOrbView searchOrbView, int variant) {
        this.variant = variant;
        this.view = searchOrbView;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        // Variant 0 calls b, and any other value takes the default branch and calls a.
        switch (this.variant) {
            case 0:
                SearchOrbView.b(this.view, valueAnimator);
                return;
            default:
                SearchOrbView.a(this.view, valueAnimator);
                return;
        }
    }
}
