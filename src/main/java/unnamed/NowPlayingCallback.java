/*
 * Mirrors the media session's metadata and playback state onto MainActivity's now-playing bar,
 * track list, glow effects and like button. onMetadataChanged fills title, artist and artwork,
 * tracks the current media id in the activity's currentVideoId2 field and redraws the list rows
 * for the previous and new ids; onPlaybackStateChanged toggles spinner and play/pause, attaches or
 * detaches the audio visualizer, reports errors and derives the liked state from the offered
 * custom actions. Both callbacks read and write activity fields directly, and a required view
 * field left null throws an uninitialized-property exception.
 */
package unnamed;
import kotlin.jvm.internal.Intrinsics;
import coil.request.ImageRequest;
import coil.ImageLoader;
import coil.Coil;

import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenbenor.app.R;
import com.fenbenor.app.service.FenbeNorService;
import com.fenbenor.app.ui.MainActivity;
import com.fenbenor.app.ui.FenbeNorSeekBar;
import com.fenbenor.app.ui.avatar.AudioGlowView;
import com.fenbenor.app.ui.fastdial.FastDialView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class NowPlayingCallback extends MediaControllerCompat.Callback {
    /**
     * Every UI field touched by both callbacks is read from this activity at call time, never
     * cached in this class.
     */
    public final MainActivity activity;

    public NowPlayingCallback(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void onMetadataChanged(MediaMetadataCompat mediaMetadataCompat) {
        MainActivity mainActivity = this.activity;
        // Null metadata means nothing is loaded, so the bar is hidden and all other views and
        // fields are left as they are.
        if (mediaMetadataCompat == null) {
            View nowPlayingBar = mainActivity.nowPlayingBar;
            if (nowPlayingBar == null) {
                Intrinsics.throwUninitializedPropertyAccessException("nowPlayingBar");
                throw null;
            }
            nowPlayingBar.setVisibility(View.GONE);
        } else {
            View nowPlayingBar2 = mainActivity.nowPlayingBar;
            if (nowPlayingBar2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("nowPlayingBar");
                throw null;
            }
            nowPlayingBar2.setVisibility(View.VISIBLE);
            TextView textView = mainActivity.npTitle;
            if (textView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("npTitle");
                throw null;
            }
            // Keys are the standard MediaMetadataCompat constants written as their string values;
            // a missing title or artist becomes an empty string.
            String title = mediaMetadataCompat.getString("android.media.metadata.TITLE");
            if (title == null) {
                title = "";
            }
            textView.setText(title);
            TextView textView2 = mainActivity.npArtist;
            if (textView2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("npArtist");
                throw null;
            }
            String artist = mediaMetadataCompat.getString("android.media.metadata.ARTIST");
            if (artist == null) {
                artist = "";
            }
            textView2.setText(artist);
            String artUri = mediaMetadataCompat.getString("android.media.metadata.ART_URI");
            // Artwork loads only when an art URI is present; otherwise the thumbnail keeps
            // whatever image it showed before.
            if (artUri != null) {
                ImageView imageView = mainActivity.npThumbnail;
                if (imageView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("npThumbnail");
                    throw null;
                }
                ImageLoader imageLoader = Coil.imageLoader(imageView.getContext());
                ImageRequest.Builder imageRequestBuilder = new ImageRequest.Builder(imageView.getContext());
                imageRequestBuilder.data(artUri);
                StringUtils.loadInto(imageRequestBuilder, imageView, imageLoader);
            }
            AmbientColorManager ambientColorManager = AmbientColorManager.INSTANCE;
            // The ambient color is loaded asynchronously in the activity's coroutine scope, and
            // only when the setting is on and artwork exists.
            if (AmbientColorManager.INSTANCE.isDynamicAmbientEnabled(mainActivity) && artUri != null) {
                kotlinx.coroutines.BuildersKt.launch(mainActivity.coroutineScope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, (scope, cont) -> AmbientColorManager.INSTANCE.loadAmbientColor(mainActivity, artUri, cont));
            }
            String mediaId = mediaMetadataCompat.getString("android.media.metadata.MEDIA_ID");
            // The stored id is swapped first, so the comparisons below use the previous id and
            // later callbacks see the new one.
            String previousMediaId = mainActivity.currentVideoId2;
            mainActivity.currentVideoId2 = mediaId;
            // A new track starts with an empty progress bar
            if (!Intrinsics.areEqual(previousMediaId, mediaId)) {
                SongViewHolder playbackCard = mainActivity.artistCard;
                if (playbackCard != null) {
                    FenbeNorSeekBar fenbeNorSeekBar = playbackCard.seekBar;
                    if (fenbeNorSeekBar != null) {
                        // Max and progress both drop to zero and the duration label is cleared, so
                        // the old track's position never shows against the new one.
                        fenbeNorSeekBar.setMax(0);
                    }
                    if (fenbeNorSeekBar != null) {
                        fenbeNorSeekBar.setProgress(0);
                    }
                    playbackCard.duration.setText("");
                }
            }
            TrackListAdapter trackListAdapter2 = mainActivity.feedAdapter;
            // The previous track's row is redrawn; a negative index means the id is not in the
            // feed and nothing is notified.
            if (previousMediaId != null) {
                int indexOfVideoId = trackListAdapter2.indexOfVideoId(previousMediaId);
                if (indexOfVideoId >= 0) {
                    trackListAdapter2.notifyItemChanged(indexOfVideoId);
                }
            }
            // The new track's row is redrawn only when the id actually changed: previous "a" and
            // new "b" redraw both rows, while a repeated "a" is redrawn only by the block above.
            if (mediaId != null && !mediaId.equals(previousMediaId)) {
                int indexOfVideoId2 = trackListAdapter2.indexOfVideoId(mediaId);
                if (indexOfVideoId2 >= 0) {
                    trackListAdapter2.notifyItemChanged(indexOfVideoId2);
                }
            }
            // Each chat song card is rebound through bindNowPlayingRow so it reflects the new id.
            Iterator<ChatSongCard> it = mainActivity.trackViewModels.iterator();
            while (it.hasNext()) {
                mainActivity.bindNowPlayingRow(it.next());
            }
            // The fast dial view may be absent from the current layout, in which case findViewById
            // returns null and it is skipped.
            FastDialView fastDialView = (FastDialView) mainActivity.findViewById(R.id.fastDialView);
            if (fastDialView != null) {
                fastDialView.setCurrentPlaying(mediaId);
            }
            int tab = mainActivity.currentTab;
            // Only tabs 0 and 2 refresh the now-playing section; other tabs skip it.
            if (tab == 0 || tab == 2) {
                mainActivity.refreshNowPlaying();
            }
        }
    }

    @Override
    public final void onPlaybackStateChanged(PlaybackStateCompat playbackStateCompat) {
        // A null state is ignored, leaving every control as it was.
        if (playbackStateCompat == null) {
            return;
        }
        int state = playbackStateCompat.getState();
        // State codes follow PlaybackStateCompat: 3 is STATE_PLAYING, 6 STATE_BUFFERING and 7
        // STATE_ERROR.
        boolean isPlaying = state == 3;
        boolean isBuffering = state == 6;
        boolean isError = state == 7;
        MainActivity mainActivity = this.activity;
        // While buffering, the spinner replaces the play/pause button, which becomes INVISIBLE
        // rather than GONE so the layout keeps its space.
        if (isBuffering) {
            View view = mainActivity.npLoadingSpinner;
            if (view == null) {
                Intrinsics.throwUninitializedPropertyAccessException("npLoadingSpinner");
                throw null;
            }
            view.setVisibility(View.VISIBLE);
            View view2 = mainActivity.npPlayPauseBtn;
            if (view2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("npPlayPauseBtn");
                throw null;
            }
            view2.setVisibility(View.INVISIBLE);
        } else {
            View view3 = mainActivity.npLoadingSpinner;
            if (view3 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("npLoadingSpinner");
                throw null;
            }
            view3.setVisibility(View.GONE);
            View view4 = mainActivity.npPlayPauseBtn;
            if (view4 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("npPlayPauseBtn");
                throw null;
            }
            view4.setVisibility(View.VISIBLE);
            // Leaving buffering cancels the job stored in the activity's friendsList field, if one
            // is set.
            kotlinx.coroutines.Job cancellationException2 = mainActivity.friendsList;
            if (cancellationException2 != null) {
                cancellationException2.cancel(null);
            }
        }
        ImageView imageView = mainActivity.npPlayPauseBtn;
        if (imageView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("npPlayPauseBtn");
            throw null;
        }
        // The icon shows pause only in the playing state; buffering, paused and error all show
        // play.
        imageView.setImageResource(isPlaying ? R.drawable.ic_fenbenor_pause : R.drawable.ic_fenbenor_play);
        View particleBackground = mainActivity.findViewById(R.id.mainParticleBg);
        if (particleBackground != null) {
            AmbientColorManager ambientColorManager = AmbientColorManager.INSTANCE;
            // 8 and 0 are View.GONE and View.VISIBLE: the particle background shows only while
            // playing with dynamic ambient enabled.
            particleBackground.setVisibility((!AmbientColorManager.INSTANCE.isDynamicAmbientEnabled(mainActivity) || !isPlaying) ? 8 : 0);
        }
        // nowPlayingLive caches the last playing flag, so the full adapter refresh and card
        // rebinding run only when that flag flips, not on every state update.
        if (mainActivity.nowPlayingLive != isPlaying) {
            mainActivity.nowPlayingLive = isPlaying;
            mainActivity.feedAdapter.notifyDataSetChanged();
            Iterator<ChatSongCard> it = mainActivity.trackViewModels.iterator();
            while (it.hasNext()) {
                mainActivity.bindNowPlayingRow(it.next());
            }
        }
        GlowController glowController = mainActivity.visualizerController;
        if (isPlaying) {
            FenbeNorService.Companion.getClass();
            FenbeNorService fenbeNorService = FenbeNorService.instance;
            androidx.media3.exoplayer.ExoPlayer playbackEngine = null;
            // Each step of the service-to-player chain is null-checked, leaving playbackEngine
            // null if any link is missing.
            MusicPlayerController musicPlayer = fenbeNorService == null ? null : fenbeNorService.getMusicPlayer();
            if (musicPlayer != null) {
                playbackEngine = musicPlayer.player;
            }
            if (playbackEngine != null) {
                // A player without an audio session gets one, so the glow can attach to it.
                if (playbackEngine.getAudioSessionId() == androidx.media3.common.C.AUDIO_SESSION_ID_UNSET) {
                    playbackEngine.setAudioSessionId(androidx.media3.common.util.Util.generateAudioSessionIdV21(mainActivity));
                }
            }
            // A session id of 0, the same value as C.AUDIO_SESSION_ID_UNSET, skips attaching; with
            // no player, sessionId is 0 and the visualizer stays as it was.
            int sessionId = playbackEngine != null ? playbackEngine.getAudioSessionId() : 0;
            if (sessionId != 0) {
                glowController.attach(sessionId);
            }
        } else {
            // Any state other than playing, including buffering, detaches the visualizer.
            glowController.detach();
        }
        AudioGlowView audioGlowView = mainActivity.avatarGlow;
        if (audioGlowView != null) {
            audioGlowView.setPlaying(isPlaying);
        }
        // Playing sets a fixed glow amplitude of 0.6; every other state sets it to zero.
        if (isPlaying) {
            AudioGlowView audioGlowView2 = mainActivity.avatarGlow;
            if (audioGlowView2 != null) {
                audioGlowView2.setAmplitude(0.6f);
            }
        } else {
            AudioGlowView audioGlowView3 = mainActivity.avatarGlow;
            if (audioGlowView3 != null) {
                audioGlowView3.setAmplitude(0.0f);
            }
        }
        // On error the artist line is overwritten with an error text until the next metadata
        // update, and a long toast (1 is Toast.LENGTH_LONG) shows the session's message or a
        // fallback.
        if (isError) {
            TextView textView = mainActivity.npArtist;
            if (textView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("npArtist");
                throw null;
            }
            textView.setText(mainActivity.getString(R.string.main_playback_error));
            CharSequence charSequence = playbackStateCompat.getErrorMessage();
            String errorMessage = charSequence != null ? charSequence.toString() : null;
            if (errorMessage == null) {
                errorMessage = "Unknown error";
            }
            Toast.makeText(mainActivity, errorMessage, 1).show();
        }
        List list = playbackStateCompat.getCustomActions();
        // checkNotNull throws if the session reports no custom-action list.
        Intrinsics.checkNotNull(list);
        // An offered "unlike" action means the current track is liked
        boolean isLiked = false;
        // The scan stops at the first match; an empty list leaves isLiked false.
        if (!list.isEmpty()) {
            Iterator it2 = list.iterator();
            while (true) {
                if (it2.hasNext()) {
                    if (Intrinsics.areEqual(((PlaybackStateCompat.CustomAction) it2.next()).getAction(), "com.fenbenor.app.ACTION_UNLIKE")) {
                        isLiked = true;
                        break;
                    }
                } else {
                    break;
                }
            }
        }
        ImageView imageView2 = mainActivity.npLikeBtn;
        if (imageView2 != null) {
            // Android's built-in filled and empty star drawables mark liked and not liked.
            imageView2.setImageResource(isLiked ? android.R.drawable.star_on : android.R.drawable.star_off);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("npLikeBtn");
            throw null;
        }
    }
}
