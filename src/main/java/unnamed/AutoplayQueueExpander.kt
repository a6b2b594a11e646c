/*
 * Builds the player service's autoplay queue from liked songs. Five or more that pass the duration
 * filter become the whole queue. With one to four, only the first is queued, and related tracks
 * fetched for it then extend the queue. With none, it falls back to loadAutoplayQueue. Failures
 * are logged, not thrown.
 */
package unnamed

import android.util.Log
import com.fenbenor.app.data.model.TrackItem
import com.fenbenor.app.service.FenbeNorService
import kotlinx.coroutines.flow.first

suspend fun FenbeNorService.expandAutoplayQueue() {
    try {
        val likedSongs = repository.getLikedSongs().first()
        if (likedSongs.isNotEmpty()) {
            val tracks = likedSongs.map {
                TrackItem(it.videoId, it.title, it.artist, it.thumbnailUrl, it.duration)
            }
            val filtered = filterByDuration(tracks).toMutableList()
            if (filtered.size >= 5) {
                musicPlayer.setQueue(0, filtered, false)
                return
            }

            // Few liked songs — seed with first, fetch related rest
            val seed = filtered.firstOrNull()
            if (seed != null) {
                musicPlayer.setQueue(0, listOf(seed), false)
                try {
                    val related = nextTracksFetcher(seed.videoId, 30)
                    // Dropping the seed's own videoId keeps it from being queued twice; if the
                    // fetch fails, the seed stays alone and there is no fallback.
                    val cleanRelated = filterByDuration(related).filter { it.videoId != seed.videoId }
                    if (cleanRelated.isNotEmpty()) {
                        val fullQueue = listOf(seed) + cleanRelated
                        musicPlayer.queueState.value = fullQueue
                        syncMediaSessionQueue(fullQueue)
                    }
                } catch (e: Exception) {
                    Log.e("FenbeNorService", "Autoplay expand queue failed: ${e.message}")
                }
                return
            }
        }
        loadAutoplayQueue()
    } catch (e: Exception) {
        Log.e("FenbeNorService", "Autoplay failed: ${e.message}")
    }
}
