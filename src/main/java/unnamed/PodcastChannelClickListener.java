/*
 * One click-listener class serves three views of the channel screen, chosen by kind; any kind
 * other than 0 or 1 closes the screen.
 */
package unnamed;

import android.content.Intent;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.View;

import com.fenbenor.app.ui.PlayerActivity;
import com.fenbenor.app.ui.PodcastChannelActivity;

/**
 * The podcast channel screen's buttons: 0 play/pause in the now-playing bar, 1 the bar itself
 * (opens the player), 2 back.
 */
public final class PodcastChannelClickListener implements View.OnClickListener {
    public final PodcastChannelActivity activity;
    public final int kind;

    public PodcastChannelClickListener(PodcastChannelActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        switch (kind) {
            case 0: {
                MediaControllerCompat controller = activity.mediaController;
                // Before a session controller exists, the tap is ignored.
                if (controller == null) {
                    return;
                }
                PlaybackStateCompat state = controller.getPlaybackState();
                // A null state counts as not playing, so the tap starts playback; any state other
                // than playing, such as paused or buffering, also calls play.
                if (state != null && state.getState() == PlaybackStateCompat.STATE_PLAYING) {
                    controller.getTransportControls().pause();
                } else {
                    controller.getTransportControls().play();
                }
                return;
            }
            case 1:
                // The player opens on top of this screen, which stays in the back stack.
                activity.startActivity(new Intent(activity, PlayerActivity.class));
                return;
            default:
                activity.finish();
        }
    }
}
