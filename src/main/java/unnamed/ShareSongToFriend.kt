/*
 * Handles a request to share the current track: it loads the friend list, then either lists the
 * names when no query is given or sends the track to the first matching friend. It returns a
 * message string in every case, failures included.
 */
package unnamed

import com.google.gson.JsonObject
import com.fenbenor.app.R
import com.fenbenor.app.data.model.NowPlaying
import com.fenbenor.app.network.ApiClient
import com.fenbenor.app.ui.MainActivity

suspend fun shareSongToFriend(activity: MainActivity, query: String?, nowPlaying: NowPlaying): String {
    return try {
        val friendsResp = ApiClient.get("/api/friends")
        val friends = friendsResp?.getAsJsonArray("friends")
        // A missing or empty friends array yields the no-friends message.
        if (friends == null || friends.size() == 0) {
            activity.getString(R.string.va_no_friends)
        } else if (query.isNullOrBlank()) {
            val friendNames = friends.map { el ->
                val obj = el.asJsonObject
                val nick = obj.get("nickname").asString
                val compat = obj.get("compatible")
                // Friends whose compatible field is present and false get a suffix; a missing
                // field counts as compatible.
                if (compat != null && !compat.asBoolean) "$nick (nesuderinama)" else nick
            }
            activity.getString(R.string.va_friends_list, friendNames.joinToString(", "))
        } else {
            var targetId: Int? = null
            var targetName: String? = null
            for (i in 0 until friends.size()) {
                val obj = friends[i].asJsonObject
                val nick = obj.get("nickname").asString
                // The first nickname that equals or contains the query wins, ignoring case; for
                // example the query "an" matches "Jonas" if that friend comes first in the array.
                if (nick.equals(query, ignoreCase = true) || nick.contains(query, ignoreCase = true)) {
                    targetId = obj.get("id").asInt
                    targetName = nick
                    break
                }
            }
            if (targetId == null) {
                "Draugas '$query' nerastas"
            } else {
                val payload = JsonObject().apply {
                    addProperty("friend_id", targetId)
                    addProperty("video_id", nowPlaying.videoId)
                    addProperty("title", nowPlaying.title)
                    addProperty("artist", nowPlaying.artist)
                    addProperty("thumbnail_url", nowPlaying.thumbnailUrl)
                    addProperty("duration", nowPlaying.duration)
                }
                // A null result or a missing success flag leads to the error branch, which uses
                // the server's error text or a generic one.
                val result = songShareRequest(payload) as JsonObject?
                if (result?.get("success")?.asBoolean == true) {
                    activity.getString(R.string.va_sent_to_friend, nowPlaying.title, targetName)
                } else {
                    val err = result?.get("error")?.asString ?: activity.getString(R.string.va_error_generic)
                    activity.getString(R.string.va_send_failed, err)
                }
            }
        }
    } catch (e: Exception) {
        "Klaida: ${e.message}"
    }
}
