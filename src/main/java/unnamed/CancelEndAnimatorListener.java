package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Only cancel is handled; every other callback keeps the adapter's empty default.
 */
public final class CancelEndAnimatorListener extends AnimatorListenerAdapter {
    @Override
    public void onAnimationCancel(final Animator animation) {
        // A cancelled animation is ended immediately so it reaches its final state.
        animation.end();
    }
}
