/*
 * Searches for tracks related to the current one, leaving out its own videoId, with the given text
 * and then with " songs" appended, and returns at most ten results.
 */
package unnamed

import com.fenbenor.app.data.model.TrackItem
import com.fenbenor.app.ui.MainActivity

internal suspend fun fetchRelatedTracks(activity: MainActivity, videoId: String, track: TrackFeedEntry): List<TrackItem> {
    return try {
        // Strategy 1: search by the given text
        val query = activity.stateHolder.fetchWithOptions("$videoId", 16).filter { it.videoId != track.item.videoId }

        if (query.isNotEmpty()) return query.take(10)

        // Strategy 2: fallback — search with " songs" appended
        val backup = try {
            activity.stateHolder.fetchWithOptions("$videoId songs", 16).filter { it.videoId != track.item.videoId }
        } catch (_: Exception) { emptyList() }

        backup.take(10)
    } catch (_: Exception) {
        emptyList()
    }
}
