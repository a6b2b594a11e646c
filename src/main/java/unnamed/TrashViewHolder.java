package unnamed;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/** The trash row of the playlists tab. */
public final class TrashViewHolder extends RecyclerView.ViewHolder {
    public final TextView label;

    public TrashViewHolder(View row, TextView label) {
        super(row);
        this.label = label;
    }
}
