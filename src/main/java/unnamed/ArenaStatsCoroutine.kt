/*
 * Returns ApiClient's GET result for the arena stats endpoint.
 */
package unnamed

import com.fenbenor.app.network.ApiClient

suspend fun arenaStatsCoroutine() = ApiClient.get("/api/arena/stats")
