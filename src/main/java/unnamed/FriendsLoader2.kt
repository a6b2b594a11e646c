/*
 * Fetches the friend list and builds a FriendInfo2 for each JSON entry. It then opens the friend
 * picker for the given track on the main thread. A failed request, a missing array or an empty
 * array shows a toast instead.
 */
package unnamed

import com.google.gson.JsonObject
import com.fenbenor.app.data.model.TrackItem
import com.fenbenor.app.network.ApiClient
import com.fenbenor.app.ui.MainActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun loadFriends(activity: MainActivity, track: TrackItem) {
    // Any exception from the request is treated the same as an empty response.
    val res = try { ApiClient.get("/api/friends") as JsonObject? } catch (e: Exception) { null }
    val friendsArr = res?.getAsJsonArray("friends")
    if (friendsArr == null || friendsArr.size() == 0) {
        withContext(Dispatchers.Main) { android.widget.Toast.makeText(activity, com.fenbenor.app.R.string.friends_no_friends_list, android.widget.Toast.LENGTH_SHORT).show() }
        return
    }
    val friends = ArrayList<FriendInfo2>()
    for (i in 0 until friendsArr.size()) {
        val f = friendsArr.get(i).asJsonObject
        // A missing id or nickname makes get return null, so the asInt or asString call throws and
        // aborts the whole load.
        val fid = f.get("id").asInt
        val fname = f.get("nickname").asString
        // Entries without a compatible field count as compatible; JSON nulls for the avatar fields
        // become Kotlin null.
        val compat = f.get("compatible")?.asBoolean ?: true
        val avatarType = f.get("avatar_type")?.let { if (it.isJsonNull) null else it.asString }
        val avatarData = f.get("avatar_data")?.let { if (it.isJsonNull) null else it.asString }
        friends.add(FriendInfo2(fid, fname, compat, avatarType, avatarData))
    }
    withContext(Dispatchers.Main) { showFriendPicker(activity, track, friends) }
}
