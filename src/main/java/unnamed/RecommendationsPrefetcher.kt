/*
 * Runs a supplied fetch and stores any non-empty result in RecommendationsCache under the given
 * source, while failures are only logged.
 */
package unnamed

import android.content.Context
import android.util.Log

class RecommendationsPrefetcher(
    private val fetcher: suspend () -> List<com.fenbenor.app.data.model.TrackItem>?,
    private val context: Context,
    private val source: String
) {
    suspend fun prefetch() {
        try {
            val video = fetcher.invoke() ?: return
            // For a null or empty result save is not called, so nothing is written to the cache.
            if (video.isNotEmpty()) {
                RecommendationsCache.save(context, source, video)
                Log.d("RecommendationsCache", "prefetch saved ${video.size} items for source=$source")
            }
        } catch (e: Exception) {
            Log.w("RecommendationsCache", "prefetch failed: ${e.message}")
        }
    }
}
