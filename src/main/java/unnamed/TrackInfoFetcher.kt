/*
 * Resolves a video id to a TrackItem by trying the server stream endpoint first and then a player
 * request made on the device. The server answer is used only when it is non-null, not flagged as
 * fallback, and has a non-null title. Otherwise the resolver's Android body is posted and
 * videoDetails is read. The result is null only when that device request yields no videoDetails.
 */
package unnamed

import android.util.Log
import com.fenbenor.app.data.model.TrackItem
import com.fenbenor.app.network.ApiClient

class TrackInfoFetcher(private val videoId: String, private val resolver: MediaExtractor2) {
    suspend fun fetch(): TrackItem? {
        Log.d("MediaExtractor", "Getting info for: $videoId")
        val data = ApiClient.get("/api/stream/$videoId")
        if (data != null) {
            val fb = data.get("fallback")
            if (!(fb != null && fb.asBoolean)) {
                val title = data.get("title")?.let { if (it.isJsonNull) null else it.asString }
                if (title != null) {
                    // A missing or JSON-null uploader becomes "Unknown", and a missing thumbnail
                    // uses the standard image URL for the id.
                    val uploader = data.get("uploader")?.let { if (it.isJsonNull) "Unknown" else it.asString } ?: "Unknown"
                    // Duration may come as seconds or milliseconds: 245 becomes 245000 below,
                    // while 245000 is kept as is.
                    var duration = data.get("duration")?.let { if (it.isJsonNull) 0L else it.asLong } ?: 0L
                    val thumbnailUrl = data.get("thumbnailUrl")?.let { if (it.isJsonNull) null else it.asString }
                        ?: "https://i.ytimg.com/vi/$videoId/hqdefault.jpg"
                    // Values below 1000 are taken as seconds
                    if (duration < 1000) duration *= 1000
                    return TrackItem(videoId, title, uploader, thumbnailUrl, duration)
                }
            }
        }
        Log.d("MediaExtractor", "[LOCAL-FALLBACK] VPS no info — extracting from device for: $videoId")
        val obj = resolver.postPlayerRequest(resolver.buildAndroidBody(videoId), "com.google.android.youtube/21.03.36 (Linux; U; Android 15; US) gzip")
        val videoDetails = obj?.getAsJsonObject("videoDetails") ?: return null
        val title = videoDetails.get("title")?.asString ?: "Unknown"
        val bubbleText = videoDetails.get("author")?.asString ?: "Unknown"
        val imageUrl = "https://i.ytimg.com/vi/$videoId/hqdefault.jpg"
        var position = 0L
        // lengthSeconds arrives as a string; a missing or non-numeric value leaves the length at 0
        // seconds.
        videoDetails.get("lengthSeconds")?.asString?.toLongOrNull()?.let { position = it }
        return TrackItem(videoId, title, bubbleText, imageUrl, position * 1000)
    }
}
