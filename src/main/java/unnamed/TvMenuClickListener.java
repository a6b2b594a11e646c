/*
 * Click listener that forwards a click to one static handler of TvMainActivity, chosen by an
 * action index fixed when the listener is built. This lets a single class serve each TV menu
 * button.
 */
package unnamed;

import android.view.View;

import com.fenbenor.app.ui.tv.TvMainActivity;

public final class TvMenuClickListener implements View.OnClickListener {
    /**
     * Indexes 0 to 5 choose next, pause, toggle play/pause, now playing from the bar, now playing
     * from the metadata, and settings. Any other value opens playback from the artwork.
     */
    public final int action;
    public final TvMainActivity activity;

    public TvMenuClickListener(TvMainActivity tvMainActivity, int i) {
        this.action = i;
        this.activity = tvMainActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                // Each handler receives both the activity and the clicked view.
                TvMainActivity.onNextClicked(this.activity, view);
                break;
            case 1:
                TvMainActivity.onPauseClicked(this.activity, view);
                break;
            case 2:
                TvMainActivity.togglePlayPause(this.activity, view);
                break;
            case 3:
                TvMainActivity.openNowPlayingFromBar(this.activity, view);
                break;
            case 4:
                TvMainActivity.openNowPlayingFromMetadata(this.activity, view);
                break;
            case 5:
                TvMainActivity.openSettings(this.activity, view);
                break;
            default:
                // Also reached by negative or out-of-range indexes, not only by 6.
                TvMainActivity.openPlaybackFromArt(this.activity, view);
                break;
        }
    }
}
