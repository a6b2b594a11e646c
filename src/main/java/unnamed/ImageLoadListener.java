package unnamed;

import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import coil.Coil;
import coil.request.ErrorResult;
import coil.request.ImageRequest;

import com.fenbenor.app.R;
import com.fenbenor.app.data.model.TrackItem;

/**
 * Thumbnail load listener of MainActivity's track rows. Kind 11: when the track's own thumbnail
 * fails, the row loads the video's YouTube thumbnail instead, once; retried marks that second
 * load, whose failure leaves the placeholder.
 */
public final class ImageLoadListener implements ImageRequest.Listener {
    public final RecyclerView.ViewHolder holder;
    public final TrackItem track;
    public final int kind;
    public final boolean retried;

    public ImageLoadListener(RecyclerView.ViewHolder holder, TrackItem track, int kind, boolean retried) {
        this.holder = holder;
        this.track = track;
        this.kind = kind;
        this.retried = retried;
    }

    @Override
    public void onError(ImageRequest request, ErrorResult result) {
        switch (kind) {
            case 11:
                // An empty thumbnail URL already loaded the YouTube thumbnail, so there is nothing
                // else to try.
                if (retried || track.getThumbnailUrl().length() == 0) {
                    return;
                }
                ImageView thumbnail = ((SongViewHolder) holder).thumbnail;
                ImageRequest.Builder builder = new ImageRequest.Builder(thumbnail.getContext());
                builder.data("https://i.ytimg.com/vi/" + track.getVideoId() + "/hqdefault.jpg");
                builder.target(thumbnail);
                builder.crossfade(true);
                builder.placeholder(R.drawable.artist_thumb_default_bg);
                builder.fallback(R.drawable.artist_thumb_default_bg);
                builder.listener(new ImageLoadListener(holder, track, 11, true));
                Coil.imageLoader(thumbnail.getContext()).enqueue(builder.build());
                return;
            default:
                return;
        }
    }
}
