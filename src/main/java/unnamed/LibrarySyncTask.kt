/*
 * Uploads the liked songs to the library sync endpoint as one JSON batch, tagging each entry with
 * type "liked". An empty list sends nothing. Success and failure are only logged and never
 * rethrown.
 */
package unnamed

import android.util.Log
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.fenbenor.app.network.ApiClient
import com.fenbenor.app.service.FenbeNorService
import kotlinx.coroutines.flow.first

suspend fun FenbeNorService.syncLibrary() {
    try {
        // first() takes a single emission of the liked-songs flow as a snapshot, so later changes
        // are not sent in this call.
        val liked = repository.getLikedSongs().first()
        if (liked.isEmpty()) return

        val items = JsonArray()
        liked.forEach { track ->
            val obj = JsonObject().apply {
                addProperty("video_id", track.videoId)
                addProperty("type", "liked")
                addProperty("title", track.title)
                addProperty("artist", track.artist)
                addProperty("thumbnail_url", track.thumbnailUrl)
                addProperty("duration", track.duration)
            }
            items.add(obj)
        }

        val body = JsonObject().apply {
            add("items", items)
        }
        ApiClient.post("/api/library/sync",
            body)
        Log.d("FenbeNorService", "Library synced: ${liked.size} items")
    } catch (e: Exception) {
        Log.e("FenbeNorService", "Library sync failed: ${e.message}")
    }
}
