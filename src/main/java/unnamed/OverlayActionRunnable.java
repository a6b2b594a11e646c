package unnamed;

import android.view.View;

import com.fenbenor.app.ui.FullscreenMediaActivity;

/**
 * The ends of the controls' fade: a fade-in makes the controls visible as it starts (kind 0), a
 * fade-out removes them once it ends (kind 1), so hidden controls take no taps.
 */
public final class OverlayActionRunnable implements Runnable {
    public final boolean show;
    public final FullscreenMediaActivity activity;
    public final int kind;

    public OverlayActionRunnable(boolean show, FullscreenMediaActivity activity, int kind) {
        this.show = show;
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 0) {
            if (show) {
                activity.overlay.setVisibility(View.VISIBLE);
            }
        } else if (!show) {
            activity.overlay.setVisibility(View.GONE);
        }
    }
}
