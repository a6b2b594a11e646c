package unnamed

import android.view.Gravity
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import coil.load
import com.fenbenor.app.data.model.PodcastEpisode
import com.fenbenor.app.ui.PodcastChannelActivity

/**
 * The episodes of the podcast channel screen: thumbnail, title and "published · views"; a tap
 * plays the episode with the whole list queued (ClickActionListener kind 6).
 */
class EpisodeListAdapter(private val activity: PodcastChannelActivity) : RecyclerView.Adapter<EpisodeListAdapter.Holder>() {
    var items: List<PodcastEpisode> = emptyList()

    class Holder(row: LinearLayout, val thumb: ImageView, val title: TextView, val meta: TextView) : RecyclerView.ViewHolder(row)

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val d = parent.resources.displayMetrics.density
        val row = LinearLayout(parent.context)
        row.orientation = LinearLayout.HORIZONTAL
        row.gravity = Gravity.CENTER_VERTICAL
        row.setPadding((12 * d).toInt(), (8 * d).toInt(), (12 * d).toInt(), (8 * d).toInt())
        row.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        val thumb = ImageView(parent.context)
        thumb.scaleType = ImageView.ScaleType.CENTER_CROP
        row.addView(thumb, LinearLayout.LayoutParams((96 * d).toInt(), (54 * d).toInt()))
        val texts = LinearLayout(parent.context)
        texts.orientation = LinearLayout.VERTICAL
        texts.setPadding((12 * d).toInt(), 0, 0, 0)
        val title = TextView(parent.context)
        title.setTextColor(0xFFFFFFFF.toInt())
        title.textSize = 14f
        title.maxLines = 2
        val meta = TextView(parent.context)
        meta.setTextColor(0xFFB3B3B3.toInt())
        meta.textSize = 12f
        texts.addView(title)
        texts.addView(meta)
        row.addView(texts, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        return Holder(row, thumb, title, meta)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val episode = items[position]
        holder.title.text = episode.title
        holder.meta.text = listOf(episode.publishedText, episode.viewCount).filter { it.isNotEmpty() }.joinToString(" · ")
        if (episode.thumbnailUrl.isNotEmpty()) holder.thumb.load(episode.thumbnailUrl) else holder.thumb.load(null)
        holder.itemView.setOnClickListener(ClickActionListener(activity, this, episode, 6))
    }
}
