package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import coil.load
import com.fenbenor.app.R
import com.fenbenor.app.data.model.TrackItem
import com.fenbenor.app.ui.MainActivity

/**
 * A plain song list (item_song rows: thumbnail, title, channel, duration). The owner fills [items]
 * and calls notifyDataSetChanged; a tap hands the row's track to [onTrackClick] (ClickHandler
 * kind 0).
 */
class TrackAdapter(val onTrackClick: StorageChoiceListener) : RecyclerView.Adapter<SongViewHolder2>() {
    val items: MutableList<TrackItem> = ArrayList()

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SongViewHolder2 =
        SongViewHolder2(LayoutInflater.from(parent.context).inflate(R.layout.item_song, parent, false))

    override fun onBindViewHolder(holder: SongViewHolder2, position: Int) {
        val track = items[position]
        bindTrackRow(holder, track)
        holder.itemView.setOnClickListener(ClickHandler(this, 0, track))
    }
}

/**
 * Fills a song row from [track]. Durations under 1000 are taken as seconds; no duration hides the
 * duration text.
 */
internal fun bindTrackRow(holder: SongViewHolder2, track: TrackItem) {
    holder.title.text = track.title
    holder.artist.text = track.channelName
    holder.thumbnail.load(track.thumbnailUrl) { crossfade(true) }
    if (track.duration > 0) {
        val ms = if (track.duration < 1000) track.duration * 1000 else track.duration
        holder.duration.text = MainActivity.formatDuration(ms.toInt())
        holder.duration.visibility = View.VISIBLE
    } else {
        holder.duration.visibility = View.GONE
    }
}
