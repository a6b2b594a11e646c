/*
 * Fetches the device pairing info on the IO dispatcher and shows it on the settings screen as a
 * count/max badge plus a summary line. Without a response or a count field, it shows 0/1 and the
 * pair-new prompt.
 */
package unnamed

import android.widget.TextView
import com.google.gson.JsonObject
import com.fenbenor.app.R
import com.fenbenor.app.ui.SettingsActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun loadDevicePairStatus(activity: SettingsActivity) {
    val info: JsonObject? = withContext(Dispatchers.IO) { PairInfoFetcher().fetch() }
    val tvSummary = activity.findViewById<TextView>(R.id.tvPairSummary)
    val tvBadge = activity.findViewById<TextView>(R.id.tvPairBadge)

    if (info != null && info.has("count")) {
        val count = info.get("count").asInt
        // A missing max_devices means 1, so a count of 2 shows as 2/1.
        val max = info.get("max_devices")?.asInt ?: 1
        tvBadge.text = "$count/$max"
        tvBadge.visibility = android.view.View.VISIBLE

        tvSummary.text = if (count > 0) {
            activity.getString(R.string.settings_devices_connected_count, count)
        } else {
            activity.getString(R.string.settings_devices_pair_new)
        }
    } else {
        tvSummary.text = activity.getString(R.string.settings_devices_pair_new)
        tvBadge.text = "0/1"
        tvBadge.visibility = android.view.View.VISIBLE
    }
}
