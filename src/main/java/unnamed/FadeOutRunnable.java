package unnamed;

import android.view.View;

/**
 * End action of the up-next glow's fade: while the row is still the current one, the glow comes
 * back to full alpha over 1200 ms and fades again, so the current row keeps pulsing.
 */
public final class FadeOutRunnable implements Runnable {
    public final View glow;
    public final int position;
    public final TrackListAdapter2 adapter;

    public FadeOutRunnable(View glow, int position, TrackListAdapter2 adapter) {
        this.glow = glow;
        this.position = position;
        this.adapter = adapter;
    }

    @Override
    public void run() {
        if (position != adapter.currentIndex) {
            return;
        }
        glow.animate().alpha(1.0f).setDuration(1200L)
                .withEndAction(() -> TrackListAdapter2.fadeOutIfStale(position, adapter, glow)).start();
    }
}
