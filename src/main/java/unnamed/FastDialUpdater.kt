/*
 * Shows a tab's fast-dial items. It uses the list cached under "tab" plus requestId when that list
 * is non-empty, and fetches the time range when it is not. Both paths prepend the now-playing
 * entry and mark currentVideoId. A fetched list is cached before the tab checks decide whether to
 * show it.
 */
package unnamed

import android.view.View
import com.fenbenor.app.data.model.TrackItem
import com.fenbenor.app.ui.MainActivity
import com.fenbenor.app.ui.fastdial.FastDialView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal suspend fun MainActivity.updateFastDial(
    fastDialContainer: View,
    resultList: View?,
    fastDialView: FastDialView,
    requestId: Int,
    fromTime: Long,
    toTime: Long,
    tracks: ArrayList<String>
) {
    val cached = withContext(Dispatchers.IO) {
        MusicTrendingCache.loadTracks(this@updateFastDial, "tab$requestId") as List<TrackItem>?
    }

    if (!cached.isNullOrEmpty()) {
        fastDialContainer.visibility = View.VISIBLE
        resultList?.visibility = View.GONE
        fastDialView.visibility = View.VISIBLE
        fastDialView.setItems(prependNowPlaying(cached), ToastListener(this, 5))
        fastDialView.setCurrentPlaying(currentVideoId)
        // The refresh is launched and not awaited, so this function returns right after the cached
        // items are shown.
        coroutineScope.launch(Dispatchers.IO) {
            loadTabContent(requestId, this@updateFastDial)
        }
        return
    }

    fastDialContainer.visibility = View.VISIBLE
    resultList?.visibility = View.VISIBLE
    fastDialView.visibility = View.GONE

    val fetched = withContext(Dispatchers.IO) {
        fetchTracksInRange(fromTime, toTime, tracks) ?: emptyList()
    }

    // A null or empty fetch leaves the result list showing and caches nothing.
    if (fetched.isEmpty()) {
        return
    }

    withContext(Dispatchers.IO) {
        MusicTrendingCache.saveTracks(this@updateFastDial, "tab$requestId", fetched)
    }

    // Tab 1 stops when a search query is present but hasResults is false. Tabs 0 and 2 stop when
    // hasResults is true. Any other tab always stops.
    when (currentTab) {
        1 -> {
            val query = searchEditText.text?.toString()?.trim()
            if (!query.isNullOrEmpty() && !hasResults) {
                return
            }
        }
        0, 2 -> {
            if (hasResults) {
                return
            }
        }
        else -> return
    }

    // Only update UI if tab hasn't changed
    if (currentTab == requestId) {
        fastDialContainer.visibility = View.VISIBLE
        resultList?.visibility = View.GONE
        fastDialView.visibility = View.VISIBLE
        fastDialView.setItems(prependNowPlaying(fetched), ToastListener(this@updateFastDial, 6))
        fastDialView.setCurrentPlaying(currentVideoId)
    }
}
