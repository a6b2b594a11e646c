/*
 * Animator listener that reports animation moments to its mP owner through i: every start reports
 * 3, and an end reports 1 for phase 0 or 2 for any other phase. On end, if the owner's B flag is
 * set, the owner's s is posted to the handler and B is cleared, so each setting of B leads to at
 * most one post.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public final class AnimatorPhaseListener extends AnimatorListenerAdapter {
    public final int phase;
    public final mP owner;
    public final hP handler;

    public AnimatorPhaseListener(mP owner, hP handler, int phase) {
        this.phase = phase;
        this.owner = owner;
        this.handler = handler;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        switch (phase) {
            case 0: {
                mP owner = this.owner;
                owner.i(1);
                if (owner.B) {
                    hP handler = this.handler;
                    iP runnable = owner.s;
                    handler.post(runnable);
                    // B is cleared through this.owner only after posting, so a later end event
                    // posts again only if B has been set anew in between.
                    this.owner.B = false;
                    return;
                }
                return;
            }
            case 1: {
                mP owner2 = this.owner;
                owner2.i(2);
                if (owner2.B) {
                    hP handler2 = this.handler;
                    iP runnable2 = owner2.s;
                    handler2.post(runnable2);
                    this.owner.B = false;
                    return;
                }
                return;
            }
            default: {
                mP owner3 = this.owner;
                owner3.i(2);
                if (owner3.B) {
                    hP handler3 = this.handler;
                    iP runnable3 = owner3.s;
                    handler3.post(runnable3);
                    this.owner.B = false;
                    return;
                }
                return;
            }
        }
    }

    @Override
    public final void onAnimationStart(Animator animation) {
        switch (phase) {
            case 0:
                // The start report is the same for each phase, so phase only changes what is
                // reported when the animation ends.
                this.owner.i(3);
                return;
            case 1:
                this.owner.i(3);
                return;
            default:
                this.owner.i(3);
                return;
        }
    }
}
