/*
 * Fetches user suggestions with a GET and returns the raw result.
 */
package unnamed

import com.fenbenor.app.network.ApiClient

class FetchSuggestions {
    suspend operator fun invoke() = ApiClient.get("/api/users/suggestions")
}
