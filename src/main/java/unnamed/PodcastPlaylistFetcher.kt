/*
 * Fetches a podcast playlist's title and episodes from the API and maps each JSON entry to a
 * PodcastEpisode. Missing fields fall back to empty strings or 0.
 */
package unnamed

import android.util.Log
import com.google.gson.JsonObject
import com.fenbenor.app.data.model.PodcastEpisode
import com.fenbenor.app.network.ApiClient

suspend fun PodcastRepository.getPlaylistEpisodes(playlistId: String): Pair<String, List<PodcastEpisode>> {
    return try {
        val json = ApiClient.get("/api/podcast/playlist/$playlistId/episodes")
        // A response that is not a JSON object gives an empty title and no episodes.
        val obj = json as? JsonObject ?: return Pair("", emptyList())
        val title = obj.get("title")?.asString ?: ""
        // Entries with an empty videoId are dropped after mapping, so an entry without an id never
        // reaches the caller.
        val episodes = obj.getAsJsonArray("episodes")?.map { element ->
            val o = element.asJsonObject
            PodcastEpisode(
                videoId = o.get("videoId")?.asString ?: "",
                title = o.get("title")?.asString ?: "",
                thumbnailUrl = o.get("thumbnailUrl")?.asString ?: "",
                duration = o.get("duration")?.asLong ?: 0L,
                publishedText = o.get("publishedText")?.asString ?: "",
                viewCount = o.get("viewCount")?.asString ?: ""
            )
        }?.filter { it.videoId.isNotEmpty() } ?: emptyList()
        Pair(title, episodes)
    } catch (e: Exception) {
        // Any failure in the request or in parsing is logged and gives the same empty result.
        Log.e("PodcastRepository", "getPlaylistEpisodes failed: ${e.message}")
        Pair("", emptyList())
    }
}
