/*
 * Builds its rows in code rather than from a layout: a padded white text view for the header
 * entry, and for each channel a horizontal row of a 56 dp cropped cover beside a title and
 * subtitle. getItemViewType gives 1 for the header sentinel and 0 otherwise, and onBindViewHolder
 * tells the two apart by holder class. channels is a second name for items; setting either
 * replaces the list but does not notify the adapter.
 */
package unnamed

import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import coil.load
import com.fenbenor.app.R
import com.fenbenor.app.data.model.PodcastChannel
import com.fenbenor.app.ui.MainActivity

/**
 * The podcasts/vlogs tab of the main screen: one row per channel; the "__vlog_header__" entry is
 * the vlogs section title. A tap opens the channel (ClickHandler kind 9).
 */
class PodcastChannelAdapter(private val activity: MainActivity) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var items: List<PodcastChannel> = emptyList()

    var channels: List<PodcastChannel>
        get() = items
        set(value) { items = value }

    class RowHolder(view: View, val thumb: ImageView, val title: TextView, val subtitle: TextView) : RecyclerView.ViewHolder(view)

    class HeaderHolder(val label: TextView) : RecyclerView.ViewHolder(label)

    override fun getItemCount(): Int = items.size

    /**
     * The header is recognized only by this channelId value, and it is drawn from its title alone.
     */
    override fun getItemViewType(position: Int): Int = if (items[position].channelId == "__vlog_header__") 1 else 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Converts dp to pixels: at density 2.0, 16 dp of padding becomes 32 px.
        val density = parent.resources.displayMetrics.density
        if (viewType == 1) {
            val label = TextView(parent.context)
            label.setTextColor(Color.WHITE)
            label.textSize = 16f
            label.setPadding((16 * density).toInt(), (16 * density).toInt(), (16 * density).toInt(), (8 * density).toInt())
            label.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            return HeaderHolder(label)
        }
        val row = LinearLayout(parent.context)
        row.orientation = LinearLayout.HORIZONTAL
        row.gravity = Gravity.CENTER_VERTICAL
        row.setPadding((16 * density).toInt(), (8 * density).toInt(), (16 * density).toInt(), (8 * density).toInt())
        row.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        val thumb = ImageView(parent.context)
        thumb.scaleType = ImageView.ScaleType.CENTER_CROP
        row.addView(thumb, LinearLayout.LayoutParams((56 * density).toInt(), (56 * density).toInt()))
        val texts = LinearLayout(parent.context)
        texts.orientation = LinearLayout.VERTICAL
        texts.setPadding((12 * density).toInt(), 0, 0, 0)
        val title = TextView(parent.context)
        title.setTextColor(Color.WHITE)
        title.maxLines = 2
        val subtitle = TextView(parent.context)
        subtitle.setTextColor(-5000269)
        subtitle.textSize = 12f
        texts.addView(title)
        texts.addView(subtitle)
        // Width 0 with weight 1 makes the text column take whatever width the cover leaves.
        row.addView(texts, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        return RowHolder(row, thumb, title, subtitle)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val channel = items[position]
        if (holder is HeaderHolder) {
            holder.label.text = channel.title
            return
        }
        // Any holder that is not a header is a RowHolder, since onCreateViewHolder makes only
        // these two.
        holder as RowHolder
        holder.title.text = channel.title
        // Subscribed channels show the subscribed label in place of subscriberCount.
        holder.subtitle.text = if (channel.isSubscribed) activity.getString(R.string.podcast_status_subscribed) else channel.subscriberCount
        // An empty URL becomes null, so the placeholder drawable, which is also the error
        // drawable, is shown.
        holder.thumb.load(channel.thumbnailUrl.ifEmpty { null }) {
            placeholder(R.drawable.playlist_placeholder)
            error(R.drawable.playlist_placeholder)
        }
        // A new listener is attached on each bind, tying the tap to the channel now at this
        // position.
        holder.itemView.setOnClickListener(ClickHandler(activity, 9, channel))
    }
}
