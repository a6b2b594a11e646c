/*
 * Caches the cover image, title and artist views of one history row, looked up once per holder.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenbenor.app.R;

public final class HistoryViewHolder extends RecyclerView.ViewHolder {

    public final ImageView cover;
    public final TextView historyTitle;
    public final TextView artist;

    public HistoryViewHolder(View view) {
        super(view);
        // These lookups are not null-checked, so a missing id leaves its field null.
        this.cover = (ImageView) view.findViewById(R.id.historyCover);
        this.historyTitle = (TextView) view.findViewById(R.id.historyTitle);
        this.artist = (TextView) view.findViewById(R.id.historyArtist);
    }
}
