/*
 * Posts the now-playing track to the library endpoint as a liked entry, with its id, title,
 * artist, thumbnail and duration. A failure is logged under the MusicRepository tag instead of
 * thrown.
 */
package unnamed

import android.util.Log

import com.google.gson.JsonObject
import com.fenbenor.app.data.model.NowPlaying
import com.fenbenor.app.network.ApiClient

class LibrarySyncer(private val nowPlaying: NowPlaying) {
    
    suspend fun sync(): Any? {
        // On success the value is the post call's result; on failure it is whatever Log.e returns.
        return try {
            ApiClient.post("/api/library", JsonObject().apply {
                addProperty("video_id", nowPlaying.videoId)
                addProperty("type", "liked")
                addProperty("title", nowPlaying.title)
                addProperty("artist", nowPlaying.artist)
                addProperty("thumbnail_url", nowPlaying.thumbnailUrl)
                addProperty("duration", nowPlaying.duration)
            })
        } catch (e: Exception) {
            Log.e("MusicRepository", "Library sync failed: ${e.message}")
        }
    }
}
