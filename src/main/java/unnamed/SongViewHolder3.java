package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenbenor.app.R;

/**
 * A song row of the player's up-next list (item_song): the views the queue binds, looked up once
 * as SongViewHolder2 looks them up. The subtitle is the row's artist line, and the extra view is
 * the like button, which the queue hides.
 */
public final class SongViewHolder3 extends RecyclerView.ViewHolder {
    public final ImageView thumbnail;
    public final TextView title;
    public final TextView subtitle;
    public final TextView duration;
    public final View extraView;

    public SongViewHolder3(View view) {
        super(view);
        SongViewHolder2 row = new SongViewHolder2(view);
        this.thumbnail = row.thumbnail;
        this.title = row.title;
        this.subtitle = row.artist;
        this.duration = row.duration;
        View likeButton = view.findViewById(R.id.songLikeBtn);
        Checks.checkValue(likeButton, "findViewById(...)");
        this.extraView = likeButton;
    }
}
