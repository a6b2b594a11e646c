/*
 * Fills the cache for one tab. It stops if tracks are already cached under that tab's key,
 * otherwise it fetches tracks in the duration range and saves a non-empty result.
 */
package unnamed

import com.fenbenor.app.ui.MainActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun loadTab(index: Int, activity: MainActivity) {
    val cacheKey = "tab$index"
    val cached = withContext(Dispatchers.IO) { MusicTrendingCache.loadTracks(activity, cacheKey) }
    // A cached empty list counts as missing, so a fetch follows.
    if (!cached.isNullOrEmpty()) return

    val durations = activity.buildDurationFilter()
    val minDur = durations.first.toLong()
    val maxDur = durations.second.toLong()
    val suggestions = activity.getSuggestedTracks(index)

    val tabTracks = withContext(Dispatchers.IO) { fetchTracksInRange(minDur, maxDur, suggestions) }
    if (!tabTracks.isNullOrEmpty()) {
        withContext(Dispatchers.IO) { MusicTrendingCache.saveTracks(activity, cacheKey, tabTracks) }
    }
}
