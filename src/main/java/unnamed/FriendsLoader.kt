/*
 * Fetches the friends list and, on the main dispatcher, opens a friend picker for the track. The
 * no-friends toast job runs instead when the request throws, the response is not a JSON object, or
 * the list is missing or empty.
 */
package unnamed

import com.google.gson.JsonObject
import com.fenbenor.app.data.model.TrackItem
import com.fenbenor.app.network.ApiClient
import com.fenbenor.app.ui.PlayerActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun loadFriendsForTrack(activity: PlayerActivity, track: TrackItem) {
    val resp = try { ApiClient.get("/api/friends") as? JsonObject } catch (e: Exception) { null }
    val friendsArr = resp?.getAsJsonArray("friends")
    if (friendsArr == null || friendsArr.size() == 0) {
        withContext(Dispatchers.Main) { NoFriendsToastJob(activity, null).invokeSuspend(Unit) }
        return
    }
    val friends = (0 until friendsArr.size()).map { i ->
        val obj = friendsArr[i].asJsonObject
        // compatible defaults to true when missing, and both avatar fields become null when they
        // are missing or JSON null.
        FriendInfo(
            obj.get("id").asInt,
            obj.get("nickname").asString,
            obj.get("compatible")?.asBoolean ?: true,
            obj.get("avatar_type")?.takeUnless { it.isJsonNull }?.asString,
            obj.get("avatar_data")?.takeUnless { it.isJsonNull }?.asString
        )
    }
    withContext(Dispatchers.Main) { FriendPickerSheet(activity, track, ArrayList(friends), null).invokeSuspend(Unit) }
}
