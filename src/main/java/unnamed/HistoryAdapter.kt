/*
 * Binds recognition history rows from a list the caller sets. Each row shows its title, artist and
 * cover, and a tap reports that row's item.
 */
package unnamed

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import coil.load
import com.fenbenor.app.R

/** Rows of earlier recognitions; tapping a row hands its song to [onClick]. */
class HistoryAdapter(
    private val onClick: (RecognizedHistoryItem) -> Unit
) : RecyclerView.Adapter<HistoryViewHolder>() {

    /**
     * This property has no custom setter, so assigning it does not notify the adapter; the caller
     * must refresh the view.
     */
    var items: List<RecognizedHistoryItem> = emptyList()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HistoryViewHolder =
        HistoryViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_recognize_history, parent, false))

    override fun onBindViewHolder(holder: HistoryViewHolder, position: Int) {
        val item = items[position]
        holder.historyTitle.text = item.title
        holder.artist.text = item.artist
        // An empty cover clears the image, so a recycled row does not keep the previous song's
        // art.
        if (item.cover.isNotEmpty()) holder.cover.load(item.cover) else holder.cover.setImageDrawable(null)
        // The lambda captures the item bound now, so a tap reports that song.
        holder.itemView.setOnClickListener { onClick(item) }
    }

    override fun getItemCount(): Int = items.size
}
