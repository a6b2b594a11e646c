package unnamed;

import android.view.Choreographer;

import com.fenbenor.app.ui.onboarding.AnimatedGradientView;

/**
 * Redraws the animated gradient on every frame and asks for the next one. The view removes it on
 * detach, which ends the loop.
 */
public final class FrameTicker implements Choreographer.FrameCallback {
    public final AnimatedGradientView view;

    public FrameTicker(AnimatedGradientView view) {
        this.view = view;
    }

    @Override
    public void doFrame(long frameTimeNanos) {
        this.view.invalidate();
        Choreographer.getInstance().postFrameCallback(this);
    }
}
