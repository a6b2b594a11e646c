/*
 * Holds the views of one row of the playlists tab, looked up once when the holder is created, so
 * each rebind reuses them instead of calling findViewById again. menuButton is kept as a plain
 * View, so any view type may carry that id.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenbenor.app.R;

/** A playlist row of the playlists tab (layout item_playlist). */
public final class PlaylistViewHolder extends RecyclerView.ViewHolder {
    public final ImageView cover;
    public final TextView title;
    public final TextView subtitle;
    public final ProgressBar progressBar;
    public final View menuButton;

    public PlaylistViewHolder(View view) {
        super(view);
        this.cover = (ImageView) view.findViewById(R.id.playlistCover);
        this.title = (TextView) view.findViewById(R.id.playlistTitle);
        this.subtitle = (TextView) view.findViewById(R.id.playlistSubtitle);
        this.progressBar = (ProgressBar) view.findViewById(R.id.playlistProgress);
        this.menuButton = view.findViewById(R.id.playlistMenuBtn);
    }
}
