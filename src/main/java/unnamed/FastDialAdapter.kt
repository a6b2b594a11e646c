package unnamed

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import coil.load
import com.fenbenor.app.R
import com.fenbenor.app.data.model.TrackItem

/**
 * The fast-dial tiles: thumbnail and title of each track. The tile of [currentVideoId] is
 * highlighted; with [showVideo] it is marked as playing as video. A tap goes to [listener] with the
 * track and its position.
 */
class FastDialAdapter(@JvmField val listener: (TrackItem, Int) -> Unit) : RecyclerView.Adapter<FastDialAdapter.Tile>() {
    @JvmField val items: MutableList<TrackItem> = ArrayList()
    @JvmField var currentVideoId: String? = null
    @JvmField var showVideo = false

    class Tile(view: View) : RecyclerView.ViewHolder(view) {
        val thumb: ImageView = view.findViewById(R.id.fastDialThumb)
        val title: TextView = view.findViewById(R.id.fastDialTitle)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Tile =
        Tile(LayoutInflater.from(parent.context).inflate(R.layout.item_fast_dial, parent, false))

    override fun onBindViewHolder(holder: Tile, position: Int) {
        val track = items[position]
        val playing = track.videoId == currentVideoId
        holder.title.text = if (playing && showVideo) "▶ ${track.title}" else track.title
        holder.thumb.load(track.thumbnailUrl)
        holder.itemView.setBackgroundColor(if (playing) 0x331DB954 else Color.TRANSPARENT)
        holder.itemView.setOnClickListener { listener(track, holder.bindingAdapterPosition) }
    }

    override fun getItemCount(): Int = items.size
}
