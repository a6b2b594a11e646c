/*
 * Adapts an Animator to Finishable; onDone ends the held animator at once.
 */
package unnamed;

import android.animation.Animator;

public final class AnimatorWrapper implements Finishable {
    public Animator animator;

    @Override
    public final void onDone() {
        this.animator.end();
    }
}
