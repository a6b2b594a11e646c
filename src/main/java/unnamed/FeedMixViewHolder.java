/*
 * Holds the card, title, subtitle and background views of one feed mix item, looked up once when
 * the holder is created so binding code can reuse them.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenbenor.app.R;

public final class FeedMixViewHolder extends RecyclerView.ViewHolder {

    public final View card;
    public final TextView title;
    public final TextView subtitle;
    public final ImageView background;

    public FeedMixViewHolder(View view) {
        super(view);
        View findViewById = view.findViewById(R.id.feedMixCard);
        // Each lookup is checked for null, so a layout lacking any of the four ids fails here
        // rather than at bind time; the casts also require the matching widget types.
        NullChecks.checkExpressionNotNull(findViewById, "findViewById(...)");
        this.card = findViewById;
        View findViewById2 = view.findViewById(R.id.feedMixTitle);
        NullChecks.checkExpressionNotNull(findViewById2, "findViewById(...)");
        this.title = (TextView)findViewById2;
        View findViewById3 = view.findViewById(R.id.feedMixSubtitle);
        NullChecks.checkExpressionNotNull(findViewById3, "findViewById(...)");
        this.subtitle = (TextView)findViewById3;
        View findViewById4 = view.findViewById(R.id.feedMixBg);
        NullChecks.checkExpressionNotNull(findViewById4, "findViewById(...)");
        this.background = (ImageView)findViewById4;
    }
}
