package unnamed

import android.widget.Toast
import com.fenbenor.app.R
import com.fenbenor.app.ui.SettingsActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun updatesHistoryLoad(activity: SettingsActivity, progress: AppDialog, title: String) {
        // The fetched list is cached on the activity, so later calls skip the I/O.
        val all = activity.versionList ?: withContext(Dispatchers.IO) { SettingsInitCoroutine(activity) }.also { activity.versionList = it }
        // Dismissed before the empty check so the dialog closes on both paths.
        progress.dismiss()
        if (all.isEmpty()) {
            Toast.makeText(activity, activity.getString(R.string.settings_no_updates_history), Toast.LENGTH_SHORT).show()
            return
        }
        activity.showUpdatesHistoryDialog(title, all)
}
