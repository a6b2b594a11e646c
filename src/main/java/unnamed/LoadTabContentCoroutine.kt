/*
 * Fetches trending tracks for one tab from the activity's duration filter pair and suggestions,
 * caching only a non-empty result under a key such as "tab2"; exceptions are swallowed.
 */
package unnamed

import com.fenbenor.app.ui.MainActivity

suspend fun loadTabContent(tabIndex: Int, activity: MainActivity) {
        try {
            val cacheKey = "tab$tabIndex"
            val filter = activity.buildDurationFilter()
            val result = AppUtils2(0).fetchTrendingTracks(filter.first, filter.second, activity.getSuggestedTracks(tabIndex))
            if (result != null && result.isNotEmpty()) MusicTrendingCache.saveTracks(activity, cacheKey, result)
        } catch (_: Exception) {}
    }
