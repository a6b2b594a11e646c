/*
 * Shows the loading indicator, fetches the download list off the main thread and gives it to the
 * feed adapter, then shows the empty-state message only when the list is empty.
 */
package unnamed

import com.fenbenor.app.R
import com.fenbenor.app.ui.MainActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun loadDownloads(activity: MainActivity) {
    MainActivity.setLoading(activity, true)
    val list = withContext(Dispatchers.IO) { MusicPlayerController.getDownloadedTracks(activity) }
    activity.feedAdapter.submitItems(list, false)
    MainActivity.setLoading(activity, false)
    activity.setEmptyState(activity.getString(R.string.main_empty_downloads), list.isEmpty())
}
