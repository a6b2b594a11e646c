/*
 * Caches the title and play-all views of a feed header row when it is inflated, so rebinding a
 * recycled row needs no lookups.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenbenor.app.R;

/** A feed section header with its "play all" button (layout item_feed_expand_header). */
public final class FeedHeaderViewHolder extends RecyclerView.ViewHolder {
    public final TextView title;
    public final TextView playAllButton;

    public FeedHeaderViewHolder(View view) {
        super(view);
        this.title = (TextView) view.findViewById(R.id.feedHeaderTitle);
        // A missing id in the layout leaves this field null rather than failing at construction.
        this.playAllButton = (TextView) view.findViewById(R.id.feedHeaderPlayAll);
    }
}
