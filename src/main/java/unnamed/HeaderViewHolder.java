package unnamed;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/** The header row of the playlists tab: one text view. */
public final class HeaderViewHolder extends RecyclerView.ViewHolder {
    public final TextView textView;

    public HeaderViewHolder(TextView textView) {
        super(textView);
        this.textView = textView;
    }
}
