/*
 * Returns the version info from ApiClient, or null if the call throws.
 */
package unnamed

import com.google.gson.JsonObject
import com.fenbenor.app.network.ApiClient

suspend fun fetchVersionInfo(): JsonObject? {
    return try {
        ApiClient.getVersion()
    } catch (e: Exception) {
        null
    }
}
