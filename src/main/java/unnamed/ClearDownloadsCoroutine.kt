/*
 * Deletes downloaded tracks, keeping those whose ids were selected, then toasts the deleted count
 * and refreshes the download location and storage summary. Deletion runs on the IO dispatcher, and
 * the refreshes run afterwards.
 */
package unnamed

import android.widget.Toast
import com.fenbenor.app.R
import com.fenbenor.app.ui.SettingsActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun clearDownloadsCoroutine(activity: SettingsActivity, selectedKeys: Set<String>) {
            val deleted = withContext(Dispatchers.IO) { clearDownloadsWork(activity, selectedKeys) }
            Toast.makeText(activity, activity.getString(R.string.settings_clear_downloads_done, deleted), Toast.LENGTH_SHORT).show()
            activity.refreshDownloadLocation()
            activity.refreshStorageSummary()
        }

/** Deletes every downloaded track whose id is not in [keepIds] (media and metadata files); returns how many. */
private fun clearDownloadsWork(activity: SettingsActivity, keepIds: Set<String>): Int {
    val mediaDir = AppUtils.getMediaStorageDir(activity)
    val metaDir = AppUtils.getMetadataDir(activity)
    var deleted = 0
    for (track in AppUtils.loadLocalTracks(activity)) {
        // Only ids in the kept set survive, so an empty set deletes every local track.
        if (track.videoId in keepIds) continue
        for (ext in listOf(".mp4", ".mp3", ".m4a", ".json")) {
            // Results of delete are ignored, so missing extensions are skipped quietly; the count
            // rises once per track even if no file existed.
            java.io.File(mediaDir, track.videoId + ext).delete()
        }
        java.io.File(metaDir, track.videoId + ".json").delete()
        deleted++
    }
    return deleted
}
