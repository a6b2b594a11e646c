/*
 * Fetches a video's description from the API. It returns "" when the response is null, lacks the
 * field, or holds JSON null.
 */
package unnamed

import com.fenbenor.app.network.ApiClient

class YoutubeDescriptionFetcher(private val videoId: String) {
    suspend operator fun invoke(): String {
        val json = ApiClient.get("/api/yt-description/$videoId") ?: return ""
        return json.get("description")?.let { it.takeIf { !it.isJsonNull }?.asString }.orEmpty()
    }
}
