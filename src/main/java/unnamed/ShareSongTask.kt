/*
 * Shares a track with a friend by sending its details as a JSON object through songShareRequest,
 * then passes the response, or any exception, to a handler on the main dispatcher.
 */
package unnamed

import com.google.gson.JsonObject
import com.fenbenor.app.data.model.TrackItem
import com.fenbenor.app.network.ApiClient
import com.fenbenor.app.ui.MainActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun shareSongTask(friendId: Int, trackItem: TrackItem, activity: MainActivity, friendName: String) {
    try {
        val obj = JsonObject().apply {
            addProperty("friend_id",    friendId)
            addProperty("video_id",     trackItem.videoId)
            addProperty("title",        trackItem.title)
            addProperty("artist",       trackItem.channelName)
            addProperty("thumbnail_url", trackItem.thumbnailUrl)
            addProperty("duration",     trackItem.duration)
        }
        // The response is cast to JsonObject; a failed cast falls into the catch block like any
        // other exception.
        val resp = songShareRequest(obj) as JsonObject
        withContext(Dispatchers.Main) { handleShareResult(resp, activity, friendName) }
    } catch (e: Exception) {
        withContext(Dispatchers.Main) { showShareError(activity, e) }
    }
}
