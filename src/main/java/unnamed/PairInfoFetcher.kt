/*
 * Requests the TV pair info endpoint; any exception becomes a null result instead of propagating.
 */
package unnamed

import com.google.gson.JsonObject
import com.fenbenor.app.network.ApiClient

class PairInfoFetcher {
    suspend fun fetch(): JsonObject? {
        return try {
            ApiClient.get("/api/tv/pair/info")
        } catch (e: Exception) {
            null
        }
    }
}
