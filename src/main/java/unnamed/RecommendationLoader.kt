/*
 * Builds up to max recommendations from liked-based and style-based candidates. It then drops
 * liked or downloaded tracks, can apply a content filter, and keeps at most two tracks per
 * channel. The result, its source and the time are stored on the loader. A repeat call with the
 * same source within five minutes returns a copy of that list. A null context skips the downloaded
 * set and the tag check.
 */
package unnamed

import android.content.Context
import android.util.Log
import com.fenbenor.app.data.model.MusicTags
import com.fenbenor.app.data.model.TrackItem

private const val TAG = "RecommendationEngine"
private const val CACHE_TTL_MS = 5 * 60 * 1000L // 5 min

suspend fun RecommendationLoader.getRecommendations(source: String?, context: Context?, max: Int): List<TrackItem> {
    // An empty cached list never counts as a hit, so an empty result is reloaded on every call.
    if (cachedResults.isNotEmpty() && cachedQuery == source && System.currentTimeMillis() - lastRecommendationTime < CACHE_TTL_MS) {
        return cachedResults.toList()
    }

    Log.d(TAG, "Loading recommendations, source=$source")

    // Load exclusion sets
    val likedIds = repository.likedSongDao.getLikedVideoIds().toSet()
    val downloadedIds = if (context != null) {
        AppUtils.loadLocalTracks(context).map { it.videoId }.toSet()
    } else emptySet()
    val listenedIds = likedIds + downloadedIds
    Log.d(TAG, "Excluding ${likedIds.size} liked + ${downloadedIds.size} downloaded")

    // Tracks matched by the content filter are kept only when the "lithuanian" tag is selected
    val allowLithuanian = if (context != null) {
        val tags = MusicTags.getSelectedTags(context)
        "lithuanian" in tags
    } else true

    val finalTracks = when {
        // Asking for twice max leaves room for tracks the filters below remove.
        source == "liked" -> loadLikedCandidates(max * 2, context)
        source == "styles" -> loadStyleCandidates(max * 2, context)
        else -> {
            val likedResults = loadLikedCandidates(max, context)
            val stylesResults = loadStyleCandidates(max, context)
            Log.d(TAG, "liked=${likedResults.size}, styles=${stylesResults.size}")

            // Alternate: styles(0), liked(0), styles(1), liked(1)...
            val interleaved = mutableListOf<TrackItem>()
            val iter1 = likedResults.iterator()
            val iter2 = stylesResults.iterator()
            // With liked [L0, L1] and styles [S0], the loop yields S0, L0, L1.
            while (iter1.hasNext() || iter2.hasNext()) {
                if (iter2.hasNext()) interleaved.add(iter2.next())
                if (iter1.hasNext()) interleaved.add(iter1.next())
            }
            // Duplicates are removed by videoId, and the first occurrence is kept.
            interleaved.distinctBy { it.videoId }
        }
    }

    // Apply filters
    val filtered = finalTracks
        .filter { allowLithuanian || (!contentFilter.containsMatch(it.title) && !contentFilter.containsMatch(it.channelName)) }
        .filter { track -> track.videoId !in listenedIds }  // remove liked + downloaded songs

    // Max 2 per channel
    val channelCount = mutableMapOf<String, Int>()
    val capped = filtered.filter { track ->
        val key = track.channelName.lowercase().trim()
        // Only tracks that survived the earlier filters are counted. Names are lowercased and
        // trimmed, so "Band" and " band" share one count.
        val count = (channelCount[key] ?: 0) + 1
        channelCount[key] = count
        count <= 2
    }
    // The cap comes before take(max), so the list can end up shorter than max.
    val result = capped.take(max)

    Log.d(TAG, "Final results: ${result.size} (before filter: ${finalTracks.size})")
    cachedResults = result
    cachedQuery = source
    lastRecommendationTime = System.currentTimeMillis()
    return result
}
