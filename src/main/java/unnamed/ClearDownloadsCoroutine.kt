package unnamed

import android.widget.Toast
import com.fenbenor.app.R
import com.fenbenor.app.ui.SettingsActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private suspend fun clearDownloadsCoroutine(activity: SettingsActivity, selectedKeys: Set<String>) {
            // Deletion runs on IO. The toast shows the value it returns.
            val deleted = withContext(Dispatchers.IO) { clearDownloadsWork(activity, selectedKeys) }
            Toast.makeText(activity, activity.getString(R.string.settings_clear_downloads_done, deleted), Toast.LENGTH_SHORT).show()
            // Refreshes only after deletion finishes, so the summaries reflect it.
            activity.refreshDownloadLocation()
            activity.refreshStorageSummary()
        }
