/*
 * Shows the share screen's Wi-Fi Direct peers. refresh copies the manager's peer list into a
 * private snapshot and redraws every row. Each bound row gets a click handler that carries its
 * device.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fenbenor.app.ui.ShareActivity

/** The Wi-Fi Direct peers found by the share screen; tapping one connects to it. */
class ItemListAdapter(private val activity: ShareActivity) : RecyclerView.Adapter<ItemListAdapter.PeerHolder>() {
    private val items = ArrayList<android.net.wifi.p2p.WifiP2pDevice>()

    class PeerHolder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(android.R.id.text1)
    }

    /** Takes the manager's current peer list. */
    fun refresh() {
        items.clear()
        // With no share manager, the list stays empty after the clear, so the refresh shows no
        // peers.
        activity.shareManager?.let { items.addAll(it.peers) }
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PeerHolder =
        PeerHolder(LayoutInflater.from(parent.context).inflate(android.R.layout.simple_list_item_1, parent, false))

    override fun onBindViewHolder(holder: PeerHolder, position: Int) {
        val device = items[position]
        // A blank device name falls back to the device address, so an unnamed peer can still be
        // told apart.
        holder.name.text = device.deviceName.ifBlank { device.deviceAddress }
        holder.itemView.setOnClickListener(ClickHandler(activity, 17, device))
    }

    override fun getItemCount(): Int = items.size
}
