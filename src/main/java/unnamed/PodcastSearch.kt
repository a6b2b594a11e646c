/*
 * Calls the podcast search endpoint and turns each JSON result into a PodcastChannel. Any failure,
 * or a missing response or results array, yields an empty list.
 */
package unnamed

import com.google.gson.JsonObject
import com.fenbenor.app.data.model.PodcastChannel
import com.fenbenor.app.network.ApiClient
import java.net.URLEncoder

class PodcastSearch(private val query: String) {
    suspend fun search(): List<PodcastChannel> {
        try {
            // URL-encoding keeps spaces or '&' in the query from breaking the query string.
            val json = ApiClient.get("/api/podcast/search?q=" + URLEncoder.encode(query, "UTF-8")) as JsonObject?
                ?: return emptyList()
            val results = json.getAsJsonArray("results") ?: return emptyList()
            // asJsonObject throws on a non-object element, and the catch below turns that into an
            // empty list. A missing or JSON-null field becomes "", and entries left with an empty
            // channelId are dropped.
            return results.map { it.asJsonObject }
                .map { obj ->
                    PodcastChannel(
                        channelId = obj.get("channelId")?.takeIf { !it.isJsonNull }?.asString ?: "",
                        title = obj.get("title")?.takeIf { !it.isJsonNull }?.asString ?: "",
                        thumbnailUrl = obj.get("thumbnailUrl")?.takeIf { !it.isJsonNull }?.asString ?: "",
                        subscriberCount = obj.get("subscriberCount")?.takeIf { !it.isJsonNull }?.asString ?: "",
                        videoCount = obj.get("videoCount")?.takeIf { !it.isJsonNull }?.asString ?: "",
                        description = obj.get("description")?.takeIf { !it.isJsonNull }?.asString ?: "",
                        filterTitle = obj.get("filterTitle")?.takeIf { !it.isJsonNull }?.asString ?: ""
                    )
                }
                .let { channels -> channels.filter { it.channelId.isNotEmpty() } }
        } catch (e: Exception) {
            // A failure returns the same empty list as no matches, so callers cannot tell them
            // apart.
            android.util.Log.e("PodcastRepository", "Search failed: ${e.message}")
            return emptyList()
        }
    }
}
