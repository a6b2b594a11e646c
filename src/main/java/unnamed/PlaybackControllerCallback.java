/*
 * Media-session callback that redraws the podcast channel screen's now-playing bar through the
 * static PodcastChannelActivity.updateNowPlayingBar whenever the session reports a new playback
 * state or new metadata.
 */
package unnamed;

import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import com.fenbenor.app.ui.PodcastChannelActivity;

/** Keeps the podcast screen's now-playing bar in step with the media session. */
public final class PlaybackControllerCallback extends MediaControllerCompat.Callback {
    public final PodcastChannelActivity activity;

    public PlaybackControllerCallback(PodcastChannelActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPlaybackStateChanged(PlaybackStateCompat state) {
        // The state argument is not passed on; only the activity is.
        PodcastChannelActivity.updateNowPlayingBar(activity);
    }

    @Override
    public void onMetadataChanged(MediaMetadataCompat metadata) {
        PodcastChannelActivity.updateNowPlayingBar(activity);
    }
}
