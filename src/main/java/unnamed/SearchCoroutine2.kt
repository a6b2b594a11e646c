/*
 * Searches tracks through the service's extractor, keeps the ones that pass its duration filter,
 * and passes them to the callback as playable items. On an exception it logs the message and sends
 * an empty list, so the callback still gets an answer when the search fails.
 */
package unnamed

import android.util.Log
import com.fenbenor.app.service.FenbeNorService

suspend fun searchTracks(
    service: FenbeNorService,
    query: String,
    callback: ActionCallback.ResultCallback,
) {
    try {
        val results = service.extractor.fetchWithOptions(query, 50)
        val filtered = service.filterByDuration(results)
        val items: List<Any> = filtered.map { song ->
            // Media ID carries the query and the video id
            service.playableItem(
                "PLAY_SR:$query:${song.videoId}",
                song.title,
                song.channelName,
                song.thumbnailUrl,
                song.duration,
            )
        }
        Log.d("FenbeNorService", "Search returned ${items.size} results for: $query")
        callback.onResult(ArrayList(items))
    } catch (e: Exception) {
        Log.e("FenbeNorService", "Search error: ${e.message}")
        callback.onResult(ArrayList())
    }
}
