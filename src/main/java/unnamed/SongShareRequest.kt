/*
 * Posts the given JSON body to the song-share endpoint and returns the raw response.
 */
package unnamed

import com.google.gson.JsonObject
import com.fenbenor.app.network.ApiClient

suspend fun songShareRequest(body: JsonObject): Any? {
    return ApiClient.post("/api/song-share", body)
}
