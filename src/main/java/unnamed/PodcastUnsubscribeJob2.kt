/*
 * Asks the server to unsubscribe from a podcast channel, optionally for one playlist, and returns
 * whether the server confirmed it.
 */
package unnamed

import android.util.Log
import com.google.gson.JsonObject
import com.fenbenor.app.network.ApiClient

suspend fun unsubscribePodcast(channelId: String, playlistId: String?): Boolean {
        return try {
            val body = JsonObject().apply {
                addProperty("channel_id", channelId)
                // When playlistId is null, the key is left out entirely rather than sent as JSON
                // null.
                if (playlistId != null) {
                    addProperty("playlist_id", playlistId)
                }
            }
            val response = ApiClient.post("/api/podcast/unsubscribe", body)
            // A null reply or a missing "success" key yields false.
            response?.get("success")?.asBoolean ?: false
        } catch (e: Exception) {
            Log.e("PodcastRepository", "Unsubscribe failed: ${e.message}")
            false
        }
    }
