/*
 * Runs one search from start to finish: it sets the loading flag, fetches the tracks, filters them
 * by duration and passes them to the activity's cache, adapter and fast dial. Only the
 * single-track fetch is moved to Dispatchers.IO here. The loading flag is cleared on every path,
 * either by the early return or by the final call after the catch blocks.
 */
package unnamed

import android.util.Log
import com.fenbenor.app.R
import com.fenbenor.app.network.ApiClient
import com.fenbenor.app.ui.MainActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Runs a track search for [query]: when a video id can be extracted from it, that
 * single track is fetched first; otherwise (or when it is not found) the extractor
 * searches. The results, or an empty-state message, are then shown in the activity.
 */
internal class TrackSearchLoader(
    private val activity: MainActivity,
    private val query: String
) {
    suspend operator fun invoke() {
        MainActivity.setSearchLoading(activity, true)
        try {
            val extractor = activity.extractor
            val extractedVideoId = MediaExtractor2.extractVideoId(query)
            // The result is passed as the sort option to fetchWithOptions in both branches.
            val isFilteredSearch = MainActivity.sortOrderForQuery(activity, query)
            val items = if (extractedVideoId != null) {
                val info = withContext(Dispatchers.IO) {
                    TrackInfoFetcher(extractedVideoId, extractor).fetch()
                }
                // A found video id gives a one-item list; a null fetch falls back to the same
                // 40-result text search as the other branch.
                if (info != null) listOf(info) else {
                    val searchTerm = MainActivity.normalizeSearchQuery(activity, query)
                    extractor.fetchWithOptions(searchTerm, 40, sort = isFilteredSearch)
                }
            } else {
                val searchTerm = MainActivity.normalizeSearchQuery(activity, query)
                extractor.fetchWithOptions(searchTerm, 40, sort = isFilteredSearch)
            }

            // Both catch blocks show the same failure message: the inner one covers filtering and
            // UI updates, and the outer one covers fetching.
            try {
                val filteredItems = MainActivity.filterTracksByDuration(activity, items)
                activity.cachedItems = filteredItems
                activity.feedAdapter.submitItems(filteredItems, false)
                activity.refreshFastDial()

                // An empty list together with a 429 as ApiClient's last HTTP code shows the limit
                // message instead of the not-found text. The return skips the final call, so
                // loading is cleared here first.
                if (filteredItems.isEmpty() && ApiClient.lastHttpCode == 429) {
                    activity.setEmptyState(activity.getString(R.string.main_reco_empty_limit), true)
                    MainActivity.setSearchLoading(activity, false)
                    return
                }

                // The second argument is true only when the filtered list is empty.
                activity.setEmptyState("Nieko nerasta pagal \"$query\"", filteredItems.isEmpty())
            } catch (e: Exception) {
                Log.e("MainActivity", "Search error", e)
                activity.setEmptyState(activity.getString(R.string.main_search_failed), true)
            }
        } catch (e: Exception) {
            Log.e("MainActivity", "Search error", e)
            activity.setEmptyState(activity.getString(R.string.main_search_failed), true)
        }
        MainActivity.setSearchLoading(activity, false)
    }
}
