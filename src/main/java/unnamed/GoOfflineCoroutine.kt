/*
 * Posts an empty JSON object to the offline endpoint, returning Unit on any exception.
 */
package unnamed

import com.fenbenor.app.network.ApiClient

suspend fun goOfflineCoroutine(): Any? {
    return try {
        val payload = com.google.gson.JsonObject()
        ApiClient.post("/api/user/offline", payload)
    } catch (e: Exception) {
        Unit
    }
}
