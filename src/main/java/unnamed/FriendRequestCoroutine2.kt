/*
 * Posts the given JSON body to the friend-request endpoint and returns the response.
 */
package unnamed

import com.google.gson.JsonObject
import com.fenbenor.app.network.ApiClient

internal suspend fun friendRequestCoroutine2(
  body: JsonObject,
): Any? {
  return ApiClient.post("/api/friend-request", body)
}
