/*
 * Sends a blocking DELETE to an API path and parses the reply body as a JSON object.
 */
package unnamed

import android.util.Log
import com.google.gson.JsonObject
import com.fenbenor.app.network.ApiClient

class DeleteJsonRequest(private val path: String) {

    operator fun invoke(): JsonObject? {
        val request = ApiClient.buildRequest(path).delete().build()
        return try {
            // use closes the response; a missing body or any caught exception gives null, so
            // callers cannot tell the two apart.
            ApiClient.client.newCall(request).execute().use { response ->
                response.body?.string()?.let {
                    ApiClient.gson.fromJson(it, JsonObject::class.java)
                }
            }
        } catch (e: Exception) {
            Log.e("ApiClient", "DELETE failed ($path): ${e.message}")
            null
        }
    }
}
