/*
 * Requests the invite status endpoint and returns its JSON object, possibly null.
 */
package unnamed

import com.google.gson.JsonObject
import com.fenbenor.app.network.ApiClient

internal suspend fun fetchInviteStatus(): JsonObject? = ApiClient.get("/api/invite/status")
