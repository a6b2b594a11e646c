/*
 * Posts the payload to the TV pairing confirm endpoint; any exception, including a null or
 * non-JsonObject result, yields null.
 */
package unnamed

import com.google.gson.JsonObject
import com.fenbenor.app.network.ApiClient

class ConfirmTvPairing(private val payload: JsonObject) {

    suspend operator fun invoke(): JsonObject? {
        return try {
            ApiClient.post("/api/tv/pair/confirm", payload) as JsonObject
        } catch (_: Exception) {
            null
        }
    }
}
