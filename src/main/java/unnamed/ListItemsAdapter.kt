/*
 * The adapter builds each row in code: a text cell that stretches, and a fixed cross. Each row
 * binds one history entry. Assigning items does not notify the RecyclerView, so whoever changes
 * the list must refresh the adapter. A tap on a row puts the query into the activity's search box,
 * moves the cursor to the end of the text and runs the search. The cross hands the query and this
 * adapter to ClickActionListener.
 */
package unnamed

import android.graphics.Color
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fenbenor.app.ui.MainActivity

/**
 * The search-history rows of the main screen's search tab: a tap searches that text again, the
 * cross removes it from the history (ClickActionListener kind 4).
 */
class ListItemsAdapter(private val activity: MainActivity) : RecyclerView.Adapter<ListItemsAdapter.Holder>() {
    /**
     * Entries are shown through toString, so a null entry appears as the text "null".
     */
    var items: List<Any?> = emptyList()

    class Holder(row: LinearLayout, val text: TextView, val remove: TextView) : RecyclerView.ViewHolder(row)

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        // Sizes are in dp times density: at density 2.0, the 16 dp left padding becomes 32 px.
        val density = parent.resources.displayMetrics.density
        val row = LinearLayout(parent.context)
        row.orientation = LinearLayout.HORIZONTAL
        row.gravity = Gravity.CENTER_VERTICAL
        row.setPadding((16 * density).toInt(), (12 * density).toInt(), (8 * density).toInt(), (12 * density).toInt())
        row.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        val text = TextView(parent.context)
        text.setTextColor(Color.WHITE)
        // Width 0 with weight 1 makes the text take all the width that the cross leaves.
        row.addView(text, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        val remove = TextView(parent.context)
        remove.text = "✕"
        remove.setTextColor(-5000269)
        remove.setPadding((12 * density).toInt(), 0, (12 * density).toInt(), 0)
        row.addView(remove)
        return Holder(row, text, remove)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val query = items[position].toString()
        holder.text.text = query
        // Listeners are set again on every bind because holders are recycled; each new listener
        // captures this position's query.
        holder.itemView.setOnClickListener {
            activity.searchEditText.setText(query)
            activity.searchEditText.setSelection(query.length)
            activity.performSearch(query)
        }
        // The activity overload of ClickActionListener takes data before extra.
        holder.remove.setOnClickListener(ClickActionListener(activity, query, this, 4))
    }
}
