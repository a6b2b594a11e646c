package unnamed

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.fenbenor.app.R
import com.fenbenor.app.data.model.TrackItem

/**
 * Holds a fixed track list and shows it as song rows. A tap hands the row's track together with
 * the whole list to [onTrackClick] (ClickHandler kind 2), so playback can continue through it.
 */
class TrackListHolder(
    val tracks: List<TrackItem>,
    val onTrackClick: (TrackItem, List<TrackItem>) -> Unit,
) : RecyclerView.Adapter<SongViewHolder2>() {

    override fun getItemCount(): Int = tracks.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SongViewHolder2 =
        SongViewHolder2(LayoutInflater.from(parent.context).inflate(R.layout.item_song, parent, false))

    override fun onBindViewHolder(holder: SongViewHolder2, position: Int) {
        val track = tracks[position]
        bindTrackRow(holder, track)
        holder.itemView.setOnClickListener(ClickHandler(this, 2, track))
    }
}
