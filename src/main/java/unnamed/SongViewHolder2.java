/*
 * RecyclerView holder for a song row that looks up its thumbnail, title, artist and duration views
 * once, at construction, so later binding reuses them without further lookups. Each lookup goes
 * through Checks.checkValue before it is cast to its view type, and a view of the wrong type fails
 * with ClassCastException here rather than during binding.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenbenor.app.R;

public final class SongViewHolder2 extends RecyclerView.ViewHolder {
    public final TextView artist;
    public final TextView duration;
    public final ImageView thumbnail;
    public final TextView title;

    public SongViewHolder2(View view) {
        super(view);
        View findViewById = view.findViewById(R.id.songThumbnail);
        Checks.checkValue(findViewById, "findViewById(...)");
        this.thumbnail = (ImageView) findViewById;
        View findViewById2 = view.findViewById(R.id.songTitle);
        Checks.checkValue(findViewById2, "findViewById(...)");
        this.title = (TextView) findViewById2;
        View findViewById3 = view.findViewById(R.id.songArtist);
        Checks.checkValue(findViewById3, "findViewById(...)");
        this.artist = (TextView) findViewById3;
        View findViewById4 = view.findViewById(R.id.songDuration);
        Checks.checkValue(findViewById4, "findViewById(...)");
        this.duration = (TextView) findViewById4;
    }
}
