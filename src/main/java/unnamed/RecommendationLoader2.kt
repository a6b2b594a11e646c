/*
 * Builds a ranked list of recommended tracks from the user's style queries. Queries are cut to a
 * rotating window of ten, shuffled with a seed that changes every hour, and searched concurrently
 * with one search per query. Results are merged by videoId, and each track gets one point for
 * every time it was returned plus the engine's own score. The engine's pageIndex is state shared
 * across calls and moves forward on every call with more than ten queries. load is an extension on
 * CoroutineScope, so the searches run as children of the caller's scope.
 */
package unnamed

import android.content.Context
import android.util.Log
import com.fenbenor.app.data.model.MusicTags
import com.fenbenor.app.data.model.TrackItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll

class RecommendationLoader2(
    private val maxResults: Int,
    private val context: Context?,
    private val engine: TrackSearchFilter,
) {
    suspend fun CoroutineScope.load(): List<TrackItem> {
        // A missing context or an empty query list gives an empty result, with no search made.
        val ctx = context ?: return emptyList()
        var queries = MusicTags.buildSearchQueries(ctx)
        if (queries.isEmpty()) return emptyList()

        // Limit to 10 styles per cycle, rotating the start with pageIndex
        if (queries.size > 10) {
            // Example with 14 queries and pageIndex 9: start is 9, pageIndex becomes 19 % 14 = 5,
            // drop(9).take(10) yields indices 9 to 13, and the first five queries (indices 0 to 4)
            // are appended to make ten.
            val start = engine.pageIndex % queries.size
            engine.pageIndex = (start + 10) % queries.size
            queries = queries.drop(start).take(10)
                .let { if (it.size < 10) it + queries.take(10 - it.size) else it }
        }

        // Shuffle styles with an hourly seed so the search order changes every hour
        val hour = System.currentTimeMillis() / 3_600_000L
        // The same query list keeps the same order for the whole hour because the seed is the hour
        // count.
        val shuffledQueries = queries.toMutableList().apply { shuffle(java.util.Random(hour)) }

        // 50 per style when ≤5 styles are active; 30 when more
        val perQuery = if (shuffledQueries.size <= 5) 50 else 30

        val prefs = ctx.getSharedPreferences("fenbenor_prefs", Context.MODE_PRIVATE)
        val filterShort = prefs.getBoolean("filter_short", true)
        val filterLong = prefs.getBoolean("filter_long", true)
        // Duration bounds in ms handed to every style search
        val (minDurationMs, maxDurationMs) = when {
            // Both flags set and both flags clear give the same pair; a bound of 360000 ms is set
            // only when exactly one flag is on.
            filterShort && filterLong -> Pair(0L, 0L)
            !filterShort && !filterLong -> Pair(0L, 0L)
            filterShort -> Pair(0L, 360_000L)
            else -> Pair(360_000L, 0L)
        }

        // If any search throws, awaitAll rethrows and the whole load fails.
        val allTracks: List<List<TrackItem>> = shuffledQueries.map { query ->
            async {
                engine.fetchRecommendedTracks(query, perQuery, minDurationMs, maxDurationMs)
            }
        }.awaitAll().also { lists ->
            Log.d("RecommendationEngine", "Styles: ${shuffledQueries.size} queries × $perQuery = ${lists.sumOf { it.size }} raw")
        }

        val scoreMap = mutableMapOf<String, Pair<TrackItem, Float>>()
        for (batch in allTracks) {
            for (track in batch) {
                val existing = scoreMap[track.videoId]
                // The first TrackItem seen for a videoId is kept, and every repeat adds 1,
                // including repeats inside one batch; a track returned by three queries gets a hit
                // score of 3.
                scoreMap[track.videoId] = Pair(existing?.first ?: track, (existing?.second ?: 0f) + 1f)
            }
        }
        // maxResults must not be negative, because take rejects a negative count.
        val merged = scoreMap.values
            .map { (track, hitScore) -> Pair(track, engine.scoreTrack(track) + hitScore) }
            .sortedByDescending { it.second }
            .map { it.first }
            .take(maxResults)

        return merged
    }
}
