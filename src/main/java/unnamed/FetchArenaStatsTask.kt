/*
 * Fetches arena statistics and returns the raw, untyped API response.
 */
package unnamed

import com.fenbenor.app.network.ApiClient

suspend fun fetchArenaStats(): Any? {
    return ApiClient.get("/api/arena/stats")
}
