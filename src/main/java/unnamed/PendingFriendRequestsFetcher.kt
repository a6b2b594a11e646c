/*
 * Returns whatever ApiClient.get yields for pending friend requests; exceptions propagate.
 */
package unnamed

import com.fenbenor.app.network.ApiClient

class PendingFriendRequestsFetcher {
    suspend fun fetch(): Any? {
        return ApiClient.get("/api/friend-requests/pending")
    }
}
