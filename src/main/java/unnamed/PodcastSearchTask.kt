/*
 * Searches the cache store on the IO dispatcher and feeds the results to the click handler's list.
 * It sets the empty state from the result count, or shows a failure message if the search throws.
 */
package unnamed

import android.util.Log
import com.fenbenor.app.R
import com.fenbenor.app.ui.MainActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Searches for podcasts matching [query] and populates the click-handler’s item list. */
internal suspend fun searchPodcasts(activity: MainActivity, query: String) {
    MainActivity.setLoading(activity, true)

    try {
        val results = withContext(Dispatchers.IO) {
            activity.cacheStore.search(query)
        }

        activity.clickHandler.items = results
        activity.clickHandler.notifyDataSetChanged()
        activity.setEmptyState(
            activity.getString(R.string.main_empty_podcast_search, query),
            results.isEmpty(),
        )
    } catch (e: Exception) {
        Log.e("MainActivity", "Podcast search error", e)
        activity.setEmptyState(
            activity.getString(R.string.main_podcast_search_failed),
            true,
        )
    }

    // Runs after either branch of the try and clears the loading state that was set at the start.
    MainActivity.setLoading(activity, false)
}
