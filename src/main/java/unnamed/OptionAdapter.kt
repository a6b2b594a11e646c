/*
 * Shows a fixed list of OptionItem labels as plain text rows. Each bind sets the row text and
 * attaches a ClickHandler that carries that row's option and this adapter.
 */
package unnamed

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/**
 * A list of text choices; a tap hands the chosen [OptionItem] to [onOptionClick] (ClickHandler
 * kind 14).
 */
class OptionAdapter(
    private val options: List<OptionItem>,
    val onOptionClick: (OptionItem) -> Unit,
) : RecyclerView.Adapter<OptionAdapter.OptionHolder>() {

    class OptionHolder(val label: TextView) : RecyclerView.ViewHolder(label)

    override fun getItemCount(): Int = options.size

    /**
     * The cast relies on simple_list_item_1 having a TextView as its root.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OptionHolder =
        OptionHolder(
            LayoutInflater.from(parent.context)
                .inflate(android.R.layout.simple_list_item_1, parent, false) as TextView
        )

    override fun onBindViewHolder(holder: OptionHolder, position: Int) {
        val option = options[position]
        holder.label.text = option.label
        // The listener is replaced on every bind, so a recycled row reports the option now at its
        // position, not an old one.
        holder.itemView.setOnClickListener(ClickHandler(this, 14, option))
    }
}
