/*
 * Counts the local tracks on the IO dispatcher, then sets the downloads summary text from a format
 * string that holds that count.
 */
package unnamed

import android.widget.TextView
import com.fenbenor.app.R
import com.fenbenor.app.ui.SettingsActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun SettingsActivity.updateDownloadsSummary() {
    val count = withContext(Dispatchers.IO) { AppUtils.loadLocalTracks(this@updateDownloadsSummary).size }
    findViewById<TextView>(R.id.downloadsSummary).text =
        getString(R.string.settings_clear_downloads_summary, count)
}
