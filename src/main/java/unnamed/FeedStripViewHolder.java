/*
 * Recycler view holder for a feed strip row. It looks up the strip's title text and its item
 * container once, at construction, so later binding code can reuse both views.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenbenor.app.R;

public final class FeedStripViewHolder extends androidx.recyclerview.widget.RecyclerView.ViewHolder {
    public final LinearLayout items;
    public final TextView title;

    public FeedStripViewHolder(View view) {
        super(view);
        View viewFindViewById = view.findViewById(R.id.feedStripTitle);
        // If the inflated layout lacks either id, construction fails at once instead of later
        // during binding.
        Intrinsics.checkNotNullExpressionValue(viewFindViewById, "findViewById(...)");
        this.title = (TextView) viewFindViewById;
        View viewFindViewById2 = view.findViewById(R.id.feedStripItems);
        Intrinsics.checkNotNullExpressionValue(viewFindViewById2, "findViewById(...)");
        this.items = (LinearLayout) viewFindViewById2;
    }
}
