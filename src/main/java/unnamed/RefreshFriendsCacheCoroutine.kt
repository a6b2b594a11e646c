/*
 * Reloads the active friends list from the children array of the invite-status response, and logs
 * any failure instead of throwing it.
 */
package unnamed

import android.util.Log
import com.google.gson.JsonObject
import com.fenbenor.app.ui.MainActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun MainActivity.refreshFriendsCacheCoroutine() {
    try {
        // The fetch runs on the IO dispatcher, and a null response or a missing array leaves the
        // friends list untouched.
        val response = withContext(Dispatchers.IO) { fetchInviteStatus() }
        val children = (response as JsonObject?)?.getAsJsonArray("children")
        if (children != null) loadActiveFriends(children)
    } catch (e: Exception) {
        Log.w("MainActivity", "refreshFriendsCache failed: ${e.message}")
    } finally {
        // Because this is in finally, isFiltering is cleared after success, missing data and
        // failure alike.
        isFiltering = false
    }
}
