/*
 * Fetches a friend's profile by id through ApiClient.get and returns the untyped result.
 */
package unnamed

import com.fenbenor.app.network.ApiClient

suspend fun loadFriendProfile(friendId: Int): Any? {
    return ApiClient.get("/api/user/friend-profile/$friendId")
}
