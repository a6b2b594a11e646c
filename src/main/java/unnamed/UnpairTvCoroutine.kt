/*
 * Deletes a TV's pairing by id and returns the JsonObject response, or null if the call or the
 * cast throws.
 */
package unnamed

import com.google.gson.JsonObject
import com.fenbenor.app.network.ApiClient

suspend fun unpairTv(tvId: Int): JsonObject? {
    return try {
        ApiClient.delete("/api/tv/pair?tv_id=$tvId") as JsonObject?
    } catch (e: Exception) {
        null
    }
}
