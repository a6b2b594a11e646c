/*
 * Caches the title view and chip container of a feed strip row, so a recycled row is rebound
 * without looking them up again.
 */
package unnamed;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenbenor.app.R;

/** A mood or decade chip strip of the feed (layout item_feed_strip). */
public final class FeedChipsViewHolder extends RecyclerView.ViewHolder {
    public final TextView title;
    public final LinearLayout chipContainer;

    /**
     * Each lookup runs once per inflated row; a missing id leaves its field null instead of
     * failing here.
     */
    public FeedChipsViewHolder(View view) {
        super(view);
        this.title = (TextView) view.findViewById(R.id.feedStripTitle);
        this.chipContainer = (LinearLayout) view.findViewById(R.id.feedStripItems);
    }
}
