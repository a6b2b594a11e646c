/*
 * Fills the player's queue after the current track: it tries related tracks for the now-playing
 * video first and falls back to the service's autoplay queue.
 */
package unnamed

import android.util.Log
import com.fenbenor.app.service.FenbeNorService

class NextQueueLoader(private val service: FenbeNorService) {
    suspend fun load() {
        val currentVideoId = service.musicPlayer.nowPlayingFlow.value?.videoId
        Log.d("FenbeNorService", "loadNextQueue: currentVideoId=$currentVideoId")

        // Fetch related tracks for the current track
        if (currentVideoId != null) {
            try {
                val allTracks = service.extractor.fetchStreamInfo(currentVideoId, 30)
                val filtered = service.filterByDuration(allTracks)
                // The current video is removed so it is not queued again after itself.
                val relatedTracks = filtered.filter { it.videoId != currentVideoId }

                Log.d("FenbeNorService", "loadNextQueue: got ${relatedTracks.size} related (excluding current)")

                if (relatedTracks.isNotEmpty()) {
                    // Queue all related tracks
                    service.musicPlayer.setQueue(0, relatedTracks, false)
                    // Returning here skips the autoplay fallback, which runs only when nothing is
                    // playing, no related tracks remain or the fetch throws.
                    return
                }
            } catch (e: Exception) {
                Log.w("FenbeNorService", "loadNextQueue related failed: ${e.message}")
            }
        }

        service.loadAutoplayQueue(currentVideoId, true)
    }
}
