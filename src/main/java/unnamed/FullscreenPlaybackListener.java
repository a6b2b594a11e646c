package unnamed;

import android.view.View;

import androidx.media3.common.Player;
import androidx.media3.exoplayer.ExoPlayer;

import com.fenbenor.app.ui.FullscreenMediaActivity;

import kotlin.jvm.internal.Ref.BooleanRef;

/**
 * The full-screen player's engine listener: the spinner shows while the engine buffers until the
 * first video frame is drawn; that frame hides the cover image and the spinner. The flag is shared
 * with attachPlayer, which sets it when the engine already has a surface.
 */
public final class FullscreenPlaybackListener implements Player.Listener {
    public final BooleanRef shown;
    public final FullscreenMediaActivity activity;
    public final ExoPlayer engine;

    public FullscreenPlaybackListener(BooleanRef shown, FullscreenMediaActivity activity, ExoPlayer engine) {
        this.shown = shown;
        this.activity = activity;
        this.engine = engine;
    }

    @Override
    public void onPlaybackStateChanged(int state) {
        if (state == Player.STATE_BUFFERING) {
            if (!shown.element) activity.loadingSpinner.setVisibility(View.VISIBLE);
        } else if (state == Player.STATE_READY) {
            activity.loadingSpinner.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRenderedFirstFrame() {
        shown.element = true;
        activity.fullscreenImage.setVisibility(View.GONE);
        activity.loadingSpinner.setVisibility(View.GONE);
    }
}
