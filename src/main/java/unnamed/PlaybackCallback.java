/*
 * Media-controller callback that copies the session's state onto the player screen's views.
 * Metadata changes set the texts, the seek range, the cover and rebind the player. Playback-state
 * changes pick the play/pause icon and read the liked state from the custom actions. Queue changes
 * only refresh up-next. Every view is null-checked, so a screen whose views are not set yet is
 * skipped view by view.
 */
package unnamed;

import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenbenor.app.service.FenbeNorService;
import com.fenbenor.app.ui.FenbeNorSeekBar;
import com.fenbenor.app.ui.PlayerActivity;

import java.util.List;

import coil.Coil;
import coil.request.ImageRequest;

/**
 * Keeps the player screen in step with the media session: metadata drives the title, artist,
 * cover, length and the current lyric line; the playback state drives the play/pause and like
 * buttons; a queue change refreshes the up-next list.
 */
public final class PlaybackCallback extends MediaControllerCompat.Callback {
    public final PlayerActivity activity;

    public PlaybackCallback(PlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onMetadataChanged(MediaMetadataCompat metadata) {
        // Null metadata is ignored, so the previous track's texts and cover stay shown.
        if (metadata == null) {
            return;
        }
        PlayerActivity playerActivity = this.activity;
        String title = metadata.getString(MediaMetadataCompat.METADATA_KEY_TITLE);
        String artist = metadata.getString(MediaMetadataCompat.METADATA_KEY_ARTIST);
        if (playerActivity.titleView != null) {
            // A missing title or artist shows as empty text rather than leaving the previous
            // track's value.
            playerActivity.titleView.setText(title != null ? title : "");
        }
        if (playerActivity.artistView != null) {
            playerActivity.artistView.setText(artist != null ? artist : "");
        }
        // The lyric line the service publishes for the current position, if any.
        String lyricLine = metadata.getString(MediaMetadataCompat.METADATA_KEY_DISPLAY_DESCRIPTION);
        if (playerActivity.lyricsView != null) {
            playerActivity.lyricsView.setText(lyricLine != null ? lyricLine : "");
        }
        long duration = metadata.getLong(MediaMetadataCompat.METADATA_KEY_DURATION);
        // A duration of zero or less leaves the seek range and total time from the previous track
        // unchanged.
        if (duration > 0) {
            FenbeNorSeekBar seekBar = playerActivity.seekBar;
            if (seekBar != null) {
                seekBar.setMax((int) duration);
            }
            if (playerActivity.timeTotalView != null) {
                playerActivity.timeTotalView.setText(PlayerActivity.formatDuration(duration));
            }
        }
        String artUri = metadata.getString(MediaMetadataCompat.METADATA_KEY_ART_URI);
        ImageView artView = playerActivity.artView;
        // Coil loads the cover asynchronously into artView. An absent or empty URI starts no load,
        // so the old cover stays.
        if (artView != null && artUri != null && artUri.length() > 0) {
            ImageRequest request = new ImageRequest.Builder(artView.getContext()).data(artUri).target(artView).build();
            Coil.imageLoader(artView.getContext()).enqueue(request);
        }
        // A new track may switch between video and artwork, and moves the up-next position.
        if (FenbeNorService.instance != null) {
            // Both calls are skipped while FenbeNorService.instance is null.
            playerActivity.bindPlayer();
            playerActivity.refreshUpNext();
        }
    }

    @Override
    public final void onPlaybackStateChanged(PlaybackStateCompat state) {
        if (state == null) {
            return;
        }
        PlayerActivity playerActivity = this.activity;
        // Only STATE_PLAYING shows the pause icon. Paused, buffering, stopped and every other
        // state show play.
        boolean playing = state.getState() == PlaybackStateCompat.STATE_PLAYING;
        ImageButton playPauseBtn = playerActivity.playPauseBtn;
        if (playPauseBtn != null) {
            playPauseBtn.setImageResource(playing ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
        }
        // The session offers "Unlike" only while the current track is liked.
        boolean liked = false;
        List<PlaybackStateCompat.CustomAction> actions = state.getCustomActions();
        // A null or empty action list, or one without ACTION_UNLIKE, leaves liked false and shows
        // star_off.
        if (actions != null) {
            for (PlaybackStateCompat.CustomAction action : actions) {
                if (FenbeNorService.ACTION_UNLIKE.equals(action.getAction())) {
                    liked = true;
                    break;
                }
            }
        }
        ImageButton likeBtn = playerActivity.likeBtn;
        if (likeBtn != null) {
            likeBtn.setImageResource(liked ? android.R.drawable.star_on : android.R.drawable.star_off);
        }
    }

    @Override
    public final void onQueueChanged(List<android.support.v4.media.session.MediaSessionCompat.QueueItem> queue) {
        // The queue argument is not read. The up-next list is refreshed only while the service
        // instance is set.
        if (FenbeNorService.instance != null) {
            this.activity.refreshUpNext();
        }
    }
}
