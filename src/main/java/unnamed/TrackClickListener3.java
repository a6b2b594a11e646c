/*
 * Handles a tap on a track row. In selection mode with the action shown, it toggles the row's
 * selection through MainActivity. Otherwise it plays the track, passing the adapter's current
 * track items along with it.
 */
package unnamed;

import android.view.View;

import com.fenbenor.app.data.model.TrackItem;
import com.fenbenor.app.ui.MainActivity;

public final class TrackClickListener3 implements View.OnClickListener {
    public final MainActivity activity;
    public final boolean selectionMode;
    public final androidx.recyclerview.widget.RecyclerView.ViewHolder holder;
    public final boolean showAction;
    public final TrackItem track;
    public final TrackListAdapter listSource;

    /**
     * holder must be a SongViewHolder whenever both flags are true, since onClick casts it in that
     * case.
     */
    public TrackClickListener3(boolean z, boolean z2, MainActivity mainActivity, androidx.recyclerview.widget.RecyclerView.ViewHolder pVar, TrackItem trackItem, TrackListAdapter trackListAdapter) {
        this.selectionMode = z;
        this.showAction = z2;
        this.activity = mainActivity;
        this.holder = pVar;
        this.track = trackItem;
        this.listSource = trackListAdapter;
    }

    @Override
    public final void onClick(View view) {
        // Both flags must be true to toggle; if either is false, the tap falls through to
        // playback.
        if (this.selectionMode && this.showAction) {
            MainActivity.toggleSelection(this.activity, (SongViewHolder) this.holder);
        } else {
            // getTrackItems is read at click time, so it reflects the adapter's list at that
            // moment, not at binding.
            this.activity.playTrack(this.track, this.listSource.getTrackItems());
        }
    }
}
