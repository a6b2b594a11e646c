/*
 * Requests the invite status endpoint and returns the response unparsed.
 */
package unnamed

import com.fenbenor.app.network.ApiClient

suspend fun fetchInviteStatusRaw() = ApiClient.get("/api/invite/status")
