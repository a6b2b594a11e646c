package unnamed

import com.google.gson.JsonObject
import com.fenbenor.app.network.ApiClient

/**
 * Send a friend request to the server.
 * @param body Request body.
 */
suspend fun sendFriendRequest(
    body: JsonObject,
): Any? {
    // The body is posted unchanged and the response is returned without inspection.
    return ApiClient.post("/api/friend-request", body)
}
