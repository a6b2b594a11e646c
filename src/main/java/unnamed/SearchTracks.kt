/*
 * Queries the search endpoint and turns its JSON results into at most maxResults TrackItem
 * objects. Duration bounds are sent only when positive, and sort only when it is one of three
 * allowed values. A null response or a missing results array gives an empty list. Entries without
 * a videoId or title are skipped, while a missing channel, thumbnail or duration gets a default.
 */
package unnamed

import android.util.Log
import com.fenbenor.app.data.model.TrackItem
import com.fenbenor.app.network.ApiClient
import java.net.URLEncoder

suspend fun searchTracks(
    query: String,
    sort: String?,
    maxResults: Int,
    minDurationMs: Long,
    maxDurationMs: Long
): List<TrackItem> {
    Log.d("MediaExtractor", "[VPS] Search: $query (sort=$sort)")
    val q = URLEncoder.encode(query, "UTF-8")
    val endpointBuilder = StringBuilder("/api/search?q=$q")
    if (minDurationMs > 0) endpointBuilder.append("&min_ms=$minDurationMs")
    if (maxDurationMs > 0) endpointBuilder.append("&max_ms=$maxDurationMs")
    val allowedSort = setOf("relevance", "views", "date")
    if (sort != null && sort in allowedSort) {
        endpointBuilder.append("&sort=$sort")
    }
    val endpoint = endpointBuilder.toString()
    val json = ApiClient.get(endpoint) ?: return emptyList()
    val results = mutableListOf<TrackItem>()
    for (el in json.getAsJsonArray("results") ?: return emptyList()) {
        val obj = el.asJsonObject
        val videoId = obj.get("videoId")?.takeIf { !it.isJsonNull }?.asString ?: continue
        // The title's continue runs inside the constructor arguments, so an untitled entry is
        // skipped before anything is added.
        results.add(
            TrackItem(
                videoId = videoId,
                title = obj.get("title")?.takeIf { !it.isJsonNull }?.asString ?: continue,
                channelName = obj.get("channelName")?.takeIf { !it.isJsonNull }?.asString ?: "Unknown",
                thumbnailUrl = obj.get("thumbnailUrl")?.takeIf { !it.isJsonNull }?.asString
                        ?: "https://i.ytimg.com/vi/$videoId/hqdefault.jpg",
                duration = obj.get("duration")?.takeIf { !it.isJsonNull }?.asLong ?: 0L
            )
        )
        if (results.size >= maxResults) break
    }
    return results
}
