/*
 * Posts the pairing body to the TV confirm endpoint and returns the JSON reply. Any exception
 * gives null.
 */
package unnamed

import com.google.gson.JsonObject
import com.fenbenor.app.network.ApiClient

class TvPairConfirm(private val body: JsonObject) {
    suspend fun confirm(): JsonObject? = try {
        ApiClient.post("/api/tv/pair/confirm", body) as JsonObject?
    } catch (e: Exception) {
        null
    }
}
