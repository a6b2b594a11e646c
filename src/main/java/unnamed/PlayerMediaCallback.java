/*
 * Media controller callback that mirrors the current track and playback state into the views of a
 * FullscreenMediaActivity. onMetadataChanged fills in title, artist, duration, track id and album
 * art, and may launch a pulse coroutine on the activity's scope. onPlaybackStateChanged updates
 * the play/pause icon, the seek bar's playing state, the loading spinner and the like button. Both
 * methods read view fields straight from the activity, so they must run only after those views are
 * bound; a missing view ends the method through Checks.throwUninitialized.
 */
package unnamed;
import coil.request.ImageRequest;
import coil.ImageLoader;
import coil.Coil;

import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenbenor.app.R;
import com.fenbenor.app.ui.FullscreenMediaActivity;
import com.fenbenor.app.ui.FenbeNorSeekBar;

import java.util.Iterator;

public final class PlayerMediaCallback extends MediaControllerCompat.Callback {
  /**
   * Activity whose views this callback writes; it is not checked for null.
   */
  public final FullscreenMediaActivity activity;

  public PlayerMediaCallback(FullscreenMediaActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onMetadataChanged(MediaMetadataCompat mediaMetadataCompat) {
    String mediaId2;
    // A null metadata object is ignored and leaves every view as it was.
    if (mediaMetadataCompat == null) {
      return;
    }
    FullscreenMediaActivity fullscreenMediaActivity = this.activity;
    TextView titleText = fullscreenMediaActivity.titleView;
    String mediaId = null;
    if (titleText == null) {
      // A null view field means the activity has not bound that view. The method stops here,
      // before any later view is touched.
      Checks.throwUninitialized("titleText");
      throw null;
    }
    String title = mediaMetadataCompat.getString("android.media.metadata.TITLE");
    // A missing title or artist shows as empty text rather than keeping the previous track's text.
    if (title == null) {
      title = "";
    }
    titleText.setText(title);
    TextView artistText = fullscreenMediaActivity.artistView;
    if (artistText == null) {
      Checks.throwUninitialized("artistText");
      throw null;
    }
    String artist = mediaMetadataCompat.getString("android.media.metadata.ARTIST");
    artistText.setText(artist != null ? artist : "");
    String albumArt = mediaMetadataCompat.getString("android.media.metadata.ART_URI");
    // The pulse coroutine starts only when an art URI exists, ambient mode is off and the
    // fullscreenBgOverlay view is found. It receives the activity, the URI and that view.
    if (albumArt != null && !fullscreenMediaActivity.ambientEnabled) {
      View viewById = fullscreenMediaActivity.findViewById(R.id.fullscreenBgOverlay);
      if (viewById != null) {
        FullscreenPulseCoroutine pulseCoroutine = new FullscreenPulseCoroutine(fullscreenMediaActivity, albumArt, viewById, null);
        CoroutineBuilders.launch(fullscreenMediaActivity.scope, null, pulseCoroutine, 3);
      }
    }
    long longValue = mediaMetadataCompat.getLong("android.media.metadata.DURATION");
    // Only a positive duration updates the seek bar maximum and the total time; 0 or less leaves
    // both as they were. The int cast keeps only the low 32 bits, so a value above
    // Integer.MAX_VALUE does not fit.
    if (longValue > 0) {
      FenbeNorSeekBar fenbeNorSeekBar = fullscreenMediaActivity.seekBar;
      // mediaId2 only holds the field name used in the uninitialized-view error for the seek bar
      // below.
      mediaId2 = "seekBar";
      if (fenbeNorSeekBar == null) {
        Checks.throwUninitialized("seekBar");
        throw null;
      }
      fenbeNorSeekBar.setMax((int) longValue);
      TextView timeTotal = fullscreenMediaActivity.timeTotal;
      if (timeTotal == null) {
        Checks.throwUninitialized("timeTotal");
        throw null;
      }
      timeTotal.setText(FullscreenMediaActivity.formatTime(fullscreenMediaActivity, longValue));
    } else {
      mediaId2 = "seekBar";
    }
    FenbeNorSeekBar fenbeNorSeekBar2 = fullscreenMediaActivity.seekBar;
    if (fenbeNorSeekBar2 == null) {
      Checks.throwUninitialized(mediaId2);
      throw null;
    }
    String mediaId3 = mediaMetadataCompat.getString("android.media.metadata.MEDIA_ID");
    // The seek bar gets the media id on every metadata change, even when the duration is not
    // known; the id may be null when the metadata has none.
    fenbeNorSeekBar2.setTrackId(mediaId3);
    // detachPlayer runs before the image and spinner are shown and the art load starts, and
    // attachPlayer runs only after, so the new track's setup sits between the two calls.
    fullscreenMediaActivity.detachPlayer();
    ImageView imageView = fullscreenMediaActivity.fullscreenImage;
    if (imageView == null) {
      Checks.throwUninitialized("fullscreenImage");
      throw null;
    }
    imageView.setVisibility(View.VISIBLE);
    View loadingSpinner = fullscreenMediaActivity.loadingSpinner;
    if (loadingSpinner == null) {
      Checks.throwUninitialized("loadingSpinner");
      throw null;
    }
    loadingSpinner.setVisibility(View.VISIBLE);
    // Without an art URI the image view is still made visible, but no Coil request is built for
    // it.
    if (albumArt != null) {
      ImageView imageView2 = fullscreenMediaActivity.fullscreenImage;
      mediaId = "fullscreenImage";
      if (imageView2 == null) {
        Checks.throwUninitialized(mediaId);
        throw null;
      }
      // Coil's image loader for the view's context loads the URI; StringUtils.loadInto receives
      // the request builder, the target view and the loader.
      ImageLoader imageLoader = Coil.imageLoader(imageView2.getContext());
      ImageRequest.Builder imageRequestBuilder = new ImageRequest.Builder(imageView2.getContext());
      imageRequestBuilder.data(albumArt);
      StringUtils.loadInto(imageRequestBuilder, imageView2, imageLoader);
    }
    fullscreenMediaActivity.attachPlayer();
  }

  @Override
  public final void onPlaybackStateChanged(PlaybackStateCompat playbackStateCompat) {
    PlaybackStateCompat.CustomAction customAction;
    if (playbackStateCompat == null) {
      return;
    }
    // State 3 is PlaybackStateCompat.STATE_PLAYING and 6 is STATE_BUFFERING, so z2 marks playing
    // and z marks buffering.
    int state = playbackStateCompat.getState();
    boolean z = true;
    boolean z2 = state == 3;
    if (state != 6) {
      z = false;
    }
    FullscreenMediaActivity fullscreenMediaActivity = this.activity;
    FenbeNorSeekBar fenbeNorSeekBar = fullscreenMediaActivity.seekBar;
    if (fenbeNorSeekBar == null) {
      Checks.throwUninitialized("seekBar");
      throw null;
    }
    fenbeNorSeekBar.setPlaying(z2);
    ImageView imageView = fullscreenMediaActivity.playPauseBtn;
    if (imageView == null) {
      Checks.throwUninitialized("playPauseBtn");
      throw null;
    }
    // The button shows pause while playing and play in every other state.
    imageView.setImageResource(z2 ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
    // The spinner appears while buffering and hides once playing; paused, stopped and other states
    // leave it as it was.
    if (z) {
      View view = fullscreenMediaActivity.loadingSpinner;
      if (view == null) {
        Checks.throwUninitialized("loadingSpinner");
        throw null;
      }
      view.setVisibility(View.VISIBLE);
    } else if (z2) {
      View view2 = fullscreenMediaActivity.loadingSpinner;
      if (view2 == null) {
        Checks.throwUninitialized("loadingSpinner");
        throw null;
      }
      view2.setVisibility(View.GONE);
    }
    // A null custom action list ends the method with the like button unchanged.
    Iterable list = playbackStateCompat.getCustomActions();
    if (list == null) {
      return;
    }
    Iterator it = list.iterator();
    // Finds the first custom action that is either like or unlike; customAction ends as null when
    // the list has neither.
    while (true) {
      if (!it.hasNext()) {
        customAction = null;
        break;
      }
      customAction = (PlaybackStateCompat.CustomAction) it.next();
      if (Checks.areEqual(customAction.getAction(), "com.fenbenor.app.ACTION_LIKE") || Checks.areEqual(customAction.getAction(), "com.fenbenor.app.ACTION_UNLIKE")) {
        break;
      }
    }
    if (customAction != null) {
      // An offered unlike action shows star_on and a like action shows star_off. With neither
      // action, the button keeps its current image.
      boolean z3 = Checks.areEqual(customAction.getAction(), "com.fenbenor.app.ACTION_UNLIKE");
      ImageView imageView2 = fullscreenMediaActivity.likeBtn;
      if (imageView2 != null) {
        imageView2.setImageResource(z3 ? android.R.drawable.star_on : android.R.drawable.star_off);
      } else {
        Checks.throwUninitialized("likeBtn");
        throw null;
      }
    }
  }
}
