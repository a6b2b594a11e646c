/*
 * Posts the given JSON body to the friend-request endpoint through ApiClient.
 */
package unnamed

import com.google.gson.JsonObject
import com.fenbenor.app.network.ApiClient

suspend fun friendRequest(body: JsonObject) = ApiClient.post("/api/friend-request", body)
