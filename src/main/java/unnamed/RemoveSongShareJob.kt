/*
 * Sends the share id to the song-share remove endpoint and returns ApiClient's raw response.
 */
package unnamed

import com.google.gson.JsonObject
import com.fenbenor.app.network.ApiClient

internal suspend fun removeSongShare(shareId: String): Any? {
    val body = JsonObject().apply { addProperty("share_id", shareId) }
    return ApiClient.post("/api/song-share/remove", body)
}
