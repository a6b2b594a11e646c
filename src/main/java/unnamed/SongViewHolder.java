/*
 * Looks up the views of one song row once, at construction, so binding code reuses these
 * references instead of searching the view tree each time. Eight core views are checked for null:
 * the checkbox, thumbnail, title, artist, duration, like button, equalizer and new badge. The
 * video surface, overlay, scrim, fullscreen button, seek bar, artist sidebar, artist row and thumb
 * container are stored without a check. The artist thumbnails come as parallel lists of four
 * frames, four images and four duration labels. One such set serves the sidebar and another serves
 * the row.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;
import android.view.TextureView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenbenor.app.R;
import com.fenbenor.app.ui.MiniEqualizerView;
import com.fenbenor.app.ui.FenbeNorSeekBar;

import java.util.ArrayList;

public final class SongViewHolder extends androidx.recyclerview.widget.RecyclerView.ViewHolder {
    public final CheckBox checkBox;
    public final ImageView thumbnail;
    public final TextView title;
    public final TextView artist;
    public final TextView duration;
    public final ImageButton likeButton;
    public final MiniEqualizerView equalizer;
    public final TextView newBadge;
    /**
     * This field and every field after it are assigned without a null check. A layout lacking the
     * id leaves them null, so callers must check before use.
     */
    public final TextureView videoSurface;
    public final ImageView playOverlay;
    public final View thumbScrim;
    public final ImageButton fullscreenButton;
    public final FenbeNorSeekBar seekBar;
    public final View artistSidebar;
    /**
     * The three artistThumb lists are parallel: index i of each list belongs to the same thumbnail
     * slot, with i from 0 to 3.
     */
    public final ArrayList artistThumbs;
    public final ArrayList artistThumbImages;
    public final ArrayList artistThumbDurations;
    public final View artistRow;
    /**
     * These are parallel in the same way as the sidebar lists, one slot per index from 0 to 3.
     */
    public final ArrayList artistRowThumbs;
    public final ArrayList artistRowImages;
    public final ArrayList artistRowDurations;
    public final View artistRowMore;
    public final FrameLayout thumbContainer;
    public final View nowPlayingIndicator;

    /**
     * The view must be an inflated song row. If any of the eight required ids is missing, the null
     * check throws before the holder is built.
     */
    public SongViewHolder(View view) {
        super(view);
        View songCheckbox = view.findViewById(R.id.songCheckbox);
        // The eight views checked with Intrinsics.checkNotNullExpressionValue are required parts of the row layout.
        Intrinsics.checkNotNullExpressionValue(songCheckbox, "findViewById(...)");
        this.checkBox = (CheckBox) songCheckbox;

        View songThumbnail = view.findViewById(R.id.songThumbnail);
        Intrinsics.checkNotNullExpressionValue(songThumbnail, "findViewById(...)");
        this.thumbnail = (ImageView) songThumbnail;

        View songTitle = view.findViewById(R.id.songTitle);
        Intrinsics.checkNotNullExpressionValue(songTitle, "findViewById(...)");
        this.title = (TextView) songTitle;

        View songArtist = view.findViewById(R.id.songArtist);
        Intrinsics.checkNotNullExpressionValue(songArtist, "findViewById(...)");
        this.artist = (TextView) songArtist;

        View songDuration = view.findViewById(R.id.songDuration);
        Intrinsics.checkNotNullExpressionValue(songDuration, "findViewById(...)");
        this.duration = (TextView) songDuration;

        View songLikeBtn = view.findViewById(R.id.songLikeBtn);
        Intrinsics.checkNotNullExpressionValue(songLikeBtn, "findViewById(...)");
        this.likeButton = (ImageButton) songLikeBtn;

        View songEqualizer = view.findViewById(R.id.songEqualizer);
        Intrinsics.checkNotNullExpressionValue(songEqualizer, "findViewById(...)");
        this.equalizer = (MiniEqualizerView) songEqualizer;

        View songNewBadge = view.findViewById(R.id.songNewBadge);
        Intrinsics.checkNotNullExpressionValue(songNewBadge, "findViewById(...)");
        this.newBadge = (TextView) songNewBadge;

        // From here on, findViewById results are only cast. A missing id yields a null field, and
        // a view of the wrong type throws ClassCastException.
        this.videoSurface = (TextureView) view.findViewById(R.id.songVideoSurface);
        this.playOverlay = (ImageView) view.findViewById(R.id.songPlayOverlay);
        this.thumbScrim = view.findViewById(R.id.songThumbScrim);
        this.fullscreenButton = (ImageButton) view.findViewById(R.id.songFullscreenBtn);
        this.seekBar = (FenbeNorSeekBar) view.findViewById(R.id.songSeekBar);
        this.artistSidebar = view.findViewById(R.id.songArtistSidebar);
        // The order of the ids fixes each slot's index, so Thumb1 is index 0 and Thumb4 is index
        // 3.
        this.artistThumbs = ArrayUtils.D0(new FrameLayout[]{
            (FrameLayout) view.findViewById(R.id.songArtistThumb1),
            (FrameLayout) view.findViewById(R.id.songArtistThumb2),
            (FrameLayout) view.findViewById(R.id.songArtistThumb3),
            (FrameLayout) view.findViewById(R.id.songArtistThumb4)
        });
        this.artistThumbImages = ArrayUtils.D0(new ImageView[]{
            (ImageView) view.findViewById(R.id.songArtistThumb1Img),
            (ImageView) view.findViewById(R.id.songArtistThumb2Img),
            (ImageView) view.findViewById(R.id.songArtistThumb3Img),
            (ImageView) view.findViewById(R.id.songArtistThumb4Img)
        });
        this.artistThumbDurations = ArrayUtils.D0(new TextView[]{
            (TextView) view.findViewById(R.id.songArtistThumb1Dur),
            (TextView) view.findViewById(R.id.songArtistThumb2Dur),
            (TextView) view.findViewById(R.id.songArtistThumb3Dur),
            (TextView) view.findViewById(R.id.songArtistThumb4Dur)
        });
        this.artistRow = view.findViewById(R.id.songArtistRow);
        this.artistRowThumbs = ArrayUtils.D0(new FrameLayout[]{
            (FrameLayout) view.findViewById(R.id.songArtistRow1),
            (FrameLayout) view.findViewById(R.id.songArtistRow2),
            (FrameLayout) view.findViewById(R.id.songArtistRow3),
            (FrameLayout) view.findViewById(R.id.songArtistRow4)
        });
        this.artistRowImages = ArrayUtils.D0(new ImageView[]{
            (ImageView) view.findViewById(R.id.songArtistRow1Img),
            (ImageView) view.findViewById(R.id.songArtistRow2Img),
            (ImageView) view.findViewById(R.id.songArtistRow3Img),
            (ImageView) view.findViewById(R.id.songArtistRow4Img)
        });
        this.artistRowDurations = ArrayUtils.D0(new TextView[]{
            (TextView) view.findViewById(R.id.songArtistRow1Dur),
            (TextView) view.findViewById(R.id.songArtistRow2Dur),
            (TextView) view.findViewById(R.id.songArtistRow3Dur),
            (TextView) view.findViewById(R.id.songArtistRow4Dur)
        });
        // artistRowMore is separate from the four row slots and is not part of the parallel lists.
        this.artistRowMore = view.findViewById(R.id.songArtistRowMore);
        this.thumbContainer = (FrameLayout) view.findViewById(R.id.songThumbContainer);
        this.nowPlayingIndicator = view.findViewById(R.id.songNowPlayingId);
    }
}
