/*
 * Returns whatever ApiClient.get yields for the invite status endpoint; exceptions propagate.
 */
package unnamed

import com.fenbenor.app.network.ApiClient

class InviteStatusFetcher3 {
    suspend fun fetch(): Any? {
        return ApiClient.get("/api/invite/status")
    }
}
