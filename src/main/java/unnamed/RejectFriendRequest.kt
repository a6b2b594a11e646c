/*
 * Posts the given body to the reject friend-request endpoint and returns its result.
 */
package unnamed

import com.google.gson.JsonObject
import com.fenbenor.app.network.ApiClient

suspend fun rejectFriendRequest(body: JsonObject) =
    ApiClient.post("/api/friend-request/reject", body)
