/*
 * Fetches a podcast channel's playlists from the API and maps each JSON entry to a
 * PodcastPlaylist, returning an empty list on a null response, a missing array or any exception.
 */
package unnamed

import android.util.Log
import com.fenbenor.app.data.model.PodcastPlaylist
import com.fenbenor.app.network.ApiClient

internal suspend fun fetchChannelPlaylists(channelId: String): List<PodcastPlaylist> {
    return try {
        val resp = ApiClient.get("/api/podcast/channel/$channelId/playlists") ?: return emptyList()
        val arr = resp.getAsJsonArray("playlists") ?: return emptyList()
        arr.map { el ->
            val obj = el.asJsonObject
            // Missing fields become empty strings; entries with an empty playlistId or title are
            // then filtered out.
            PodcastPlaylist(
                playlistId = obj.get("playlistId")?.asString ?: "",
                title = obj.get("title")?.asString ?: "",
                thumbnailUrl = obj.get("thumbnailUrl")?.asString ?: "",
                videoCount = obj.get("videoCount")?.asString ?: "",
            )
        }.filter { it.playlistId.isNotEmpty() && it.title.isNotEmpty() }
    } catch (e: Exception) {
        Log.e("PodcastRepository", "getChannelPlaylists failed: ${e.message}")
        emptyList()
    }
}
