/*
 * RecyclerView adapter for a track selection list, where row 0 is a fixed first option and each
 * later row shows items[position - 1]. In mode 0, row 0 is an auto option, checked when no listed
 * track group has a selection override. In any other mode, row 0 is a none option, checked when no
 * item is selected. setTracks replaces the list and updates the host's selection button, and
 * binding reads the player from host.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenbenor.app.R;

import java.util.ArrayList;
import java.util.List;

public final class TrackSelectionAdapter extends RecyclerView.Adapter {
    /**
     * Track options in display order; list row i + 1 shows items[i].
     */
    public List items = new ArrayList();
    public final PlayerControls fragment;
    public final PlayerControls host;
    /**
     * 0 gives the auto first row. Any other value gives the none first row, and 1 also adds an
     * extra check update in bindItem.
     */
    public final int mode;

    public TrackSelectionAdapter(PlayerControls controls, int i) {
        super();
        this.mode = i;
        this.fragment = controls;
        this.host = controls;
    }

    private final void handleText(String text) {}

    /**
     * True when any listed item's track group has an entry in the overrides map, whatever that
     * entry selects.
     */
    public boolean hasSelectedTrack(TrackSelectionSettings settings) {
        for (int i = 0; i < this.items.size(); i++) {
            TrackOption option = (TrackOption) this.items.get(i);
            if (settings.overrides.containsKey(option.info.trackGroup)) {
                return true;
            }
        }
        return false;
    }

    public void setTracks(List list) {
        int i;
        this.items = list;
        int i2 = 0;
        while (true) {
            // The scan stops at the first item whose selected flag is set; an empty list counts as
            // nothing selected.
            if (i2 >= list.size()) {
                i = 0;
                break;
            }
            TrackOption option = (TrackOption) list.get(i2);
            if (option.info.selectedFlags[option.index]) {
                i = 1;
                break;
            }
            i2++;
        }
        ImageView imageView = this.fragment.selectionButton;
        // The button may be absent. The list is still replaced, but no icon or description is set.
        if (imageView != null) {
            imageView.setImageDrawable(i != 0 ? this.fragment.selectedDrawable : this.fragment.unselectedDrawable);
            this.fragment.selectionButton.setContentDescription(i != 0 ? this.fragment.selectedDescription : this.fragment.unselectedDescription);
        }
    }

    public void bindItem(TrackOptionViewHolder holder, int i) {
        switch (this.mode) {
            case 1:
                bindTrackOption(holder, i);
                // In mode 1, row i's check is set again from items[i - 1]'s selected flag alone,
                // replacing the override-based check that bindTrackOption set.
                if (i > 0) {
                    TrackOption item = (TrackOption) items.get(i - 1);
                    holder.checkView.setVisibility(item.info.selectedFlags[item.index] ? 0 : 4);
                    return;
                }
                return;
            default:
                bindTrackOption(holder, i);
                return;
        }
    }

    @Override
    public final int getItemCount() {
        // Adds one for the fixed first row, but an empty list shows no rows at all; for example, 3
        // items give 4 rows.
        return items.isEmpty() ? 0 : items.size() + 1;
    }

    public final void bindTrackOption(final TrackOptionViewHolder holder, final int position) {
        // With no player, the method returns before touching the row.
        PlayerHandle source = host.player;
        if (source == null) {
            return;
        }

        if (position == 0) {
            switch (this.mode) {
                case 0: {
                    holder.textView.setText(R.string.exo_track_selection_auto);

                    PlayerHandle current = fragment.player;
                    boolean hasOverride = hasSelectedTrack(((PlaybackEngine) current).getTrackSelectionSettings());
                    // The auto row is visible (0) only when no item has an override; otherwise it
                    // is INVISIBLE (4), which keeps its layout space.
                    holder.checkView.setVisibility(hasOverride ? 4 : 0);

                    holder.itemView.setOnClickListener(new TrackClickListener2(this, 7));
                    break;
                }
                default: {
                    holder.textView.setText(R.string.exo_track_selection_none);

                    // The same scan as setTracks: none is checked only when no item's selected
                    // flag is set.
                    boolean hasAnySelected = false;
                    for (int i = 0; i < items.size(); i++) {
                        TrackOption item = (TrackOption) items.get(i);
                        if (item.info.selectedFlags[item.index]) {
                            hasAnySelected = true;
                            break;
                        }
                    }
                    holder.checkView.setVisibility(hasAnySelected ? 4 : 0);

                    holder.itemView.setOnClickListener(new TrackClickListener2(this, 9));
                    break;
                }
            }
        } else {
            TrackOption item = (TrackOption) items.get(position - 1);
            TrackGroup trackGroup = item.info.trackGroup;
            // A row is checked only when its group has an override and its own track is flagged as
            // selected.
            boolean isSelected = ((PlaybackEngine) source).getTrackSelectionSettings().overrides.get(trackGroup) != null && item.info.selectedFlags[item.index];

            holder.textView.setText(item.label);
            holder.checkView.setVisibility(isSelected ? 0 : 4);

            holder.itemView.setOnClickListener(new SelectTrackClickListener(this, source, trackGroup, item, 4));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The cast holds because onCreateViewHolder creates only TrackOptionViewHolder instances.
        bindItem((TrackOptionViewHolder) viewHolder, position);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates the sub-settings list item with the host's context; attachToRoot is false
        // because RecyclerView attaches rows itself.
        return new TrackOptionViewHolder(LayoutInflater.from(this.host.getContext()).inflate(R.layout.exo_styled_sub_settings_list_item, parent, false));
    }
}
