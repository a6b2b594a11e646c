package unnamed

import com.google.gson.JsonObject
import com.fenbenor.app.network.ApiClient

/**
 * Posts a JSON body to the given endpoint.
 */
suspend fun apiPostRequest(endpoint: String, body: JsonObject): Any? =
    ApiClient.post(endpoint, body)
