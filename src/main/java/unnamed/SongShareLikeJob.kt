/*
 * Reports a like on a song share to the server; the reply is not read and errors are swallowed, so
 * callers get no result.
 */
package unnamed

import com.google.gson.JsonObject
import com.fenbenor.app.network.ApiClient

suspend fun likeSongShare(shareId: String) {
    try {
        val body = JsonObject().apply { addProperty("share_id", shareId) }
        ApiClient.post("/api/song-share/liked", body)
    } catch (e: Exception) {
        // silently ignore
    }
}
