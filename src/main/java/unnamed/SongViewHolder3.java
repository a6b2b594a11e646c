package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenbenor.app.R;

/**
 * A song row of the player's up-next list (item_song): the views the queue binds, looked up once.
 * The subtitle is the row's artist line, and the extra view is the like button, which the queue
 * hides.
 */
public final class SongViewHolder3 extends RecyclerView.ViewHolder {
    public final ImageView thumbnail;
    public final TextView title;
    public final TextView subtitle;
    public final TextView duration;
    public final View extraView;

    public SongViewHolder3(View view) {
        super(view);
        // Each lookup is checked before the cast, so a layout without one of these ids fails at
        // construction.
        View findViewById = view.findViewById(R.id.songThumbnail);
        Checks.checkValue(findViewById, "findViewById(...)");
        this.thumbnail = (ImageView) findViewById;
        View findViewById2 = view.findViewById(R.id.songTitle);
        Checks.checkValue(findViewById2, "findViewById(...)");
        this.title = (TextView) findViewById2;
        View findViewById3 = view.findViewById(R.id.songArtist);
        Checks.checkValue(findViewById3, "findViewById(...)");
        this.subtitle = (TextView) findViewById3;
        View findViewById4 = view.findViewById(R.id.songDuration);
        Checks.checkValue(findViewById4, "findViewById(...)");
        this.duration = (TextView) findViewById4;
        View findViewById5 = view.findViewById(R.id.songLikeBtn);
        Checks.checkValue(findViewById5, "findViewById(...)");
        this.extraView = findViewById5;
    }
}
