/*
 * Queries the search endpoint with the URL-encoded query and turns each result object into a
 * TrackItem, stopping at limit. A missing response or results array gives an empty list.
 * Exceptions are not caught here, such as the one asJsonObject throws on a non-object element.
 */
package unnamed

import android.util.Log

import com.google.gson.JsonObject
import com.fenbenor.app.data.model.TrackItem
import com.fenbenor.app.network.ApiClient

import java.net.URLEncoder

class VideoSearcher(private val query: String, private val limit: Int) {
    
    suspend fun search(): List<TrackItem> {
        Log.d("MediaExtractor", "[VPS] Fast search: $query")
        val encoded = URLEncoder.encode(query, "UTF-8")
        val data = ApiClient.get("/api/search?q=$encoded", true) as JsonObject? ?: return emptyList()
        val results = data.getAsJsonArray("results") ?: return emptyList()
        val tracks = mutableListOf<TrackItem>()
        
        for (el in results) {
            val obj = el.asJsonObject
            // Items without a video id or title are skipped and do not count toward limit.
            val videoId = obj.get("videoId")?.asString ?: continue
            val title = obj.get("title")?.asString ?: continue
            val channelName = obj.get("channelName")?.asString ?: "Unknown"
            // Missing fields fall back to Unknown, a thumbnail address built from the video id,
            // and a duration of 0.
            val thumbnailUrl = obj.get("thumbnailUrl")?.asString ?: "https://i.ytimg.com/vi/$videoId/hqdefault.jpg"
            val duration = obj.get("duration")?.asLong ?: 0L
            
            tracks.add(TrackItem(
                videoId,
                title,
                channelName,
                thumbnailUrl,
                duration
            ))
            
            // The check runs after adding, so a limit of 0 still returns one track.
            if (tracks.size >= limit) break
        }
        return tracks
    }
}
