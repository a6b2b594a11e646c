package unnamed

import com.google.gson.JsonObject
import com.fenbenor.app.network.ApiClient

/**
 * Posts device_type "auto" to the ping endpoint; nothing is returned.
 */
suspend fun executePingRequest() {
    // The ping is best effort; failures are ignored
    try {
        val body = JsonObject()
        body.addProperty("device_type", "auto")
        ApiClient.post("/api/user/device-ping", body)
    } catch (e: Exception) {
    }
}
