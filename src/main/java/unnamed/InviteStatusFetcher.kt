package unnamed

import com.fenbenor.app.network.ApiClient

/**
 * Returns the raw, uncast response; updateInviteStatus casts this same call to JsonObject.
 */
suspend fun fetchInviteStatus() = ApiClient.get("/api/invite/status")
