/*
 * URL-encodes the query as UTF-8 so spaces and symbols survive, then fetches user search results
 * through ApiClient.
 */
package unnamed

import com.google.gson.JsonElement
import com.fenbenor.app.network.ApiClient
import java.net.URLEncoder

class UserSearchRequest(private val query: String) {

    suspend fun invoke(): JsonElement? {
        val encodedQuery = URLEncoder.encode(query, "UTF-8")
        return ApiClient.get("/api/users/search?q=$encodedQuery")
    }
}
