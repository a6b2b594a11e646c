/*
 * Runs one of two overlay actions on a TV playback activity: kind 0 shows the overlay view, and
 * any other kind hides it. Both pass along the stored enabled flag and the activity.
 */
package unnamed;

import com.fenbenor.app.ui.tv.TvPlaybackActivity;

public final class TvPlaybackRunnable implements Runnable {
    public final int kind;
    public final boolean enabled;
    public final TvPlaybackActivity activity;

    public TvPlaybackRunnable(boolean enabled, TvPlaybackActivity tvPlaybackActivity, int kind) {
        this.kind = kind;
        this.enabled = enabled;
        this.activity = tvPlaybackActivity;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                TvPlaybackActivity.showOverlayView(enabled, activity);
                break;
            default:
                TvPlaybackActivity.hideOverlayView(enabled, activity);
                break;
        }
    }
}
