/*
 * Posted steps that hide or show the full-screen player's controls through toggleOverlay.
 */
package unnamed;

import com.fenbenor.app.ui.FullscreenMediaActivity;

/** Timed overlay steps of the full-screen player: 0 hides the controls, 1 shows them. */
public final class OverlayRunnable implements Runnable {
    public final FullscreenMediaActivity activity;
    public final int kind;

    public OverlayRunnable(FullscreenMediaActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void run() {
        // Kind 0 hides only while overlayVisible is true, so a delayed hide that fires after the
        // controls were already hidden does nothing. Any other kind shows them unconditionally.
        if (kind == 0) {
            if (activity.overlayVisible) {
                activity.toggleOverlay(false);
            }
        } else {
            activity.toggleOverlay(true);
        }
    }
}
