package unnamed

import com.google.gson.JsonObject
import com.fenbenor.app.data.model.TrackItem
import com.fenbenor.app.network.ApiClient
import com.fenbenor.app.ui.PlayerActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Any exception from the request or from showing the result is swallowed, so the caller never
 * learns of a failure.
 */
fun CoroutineScope.shareSongCoroutine(friendId: Int, track: TrackItem, activity: PlayerActivity, shareNote: String) = launch {
    try {
        val body = JsonObject().apply {
            addProperty("friend_id", friendId)
            addProperty("video_id", track.videoId)
            addProperty("title", track.title)
            addProperty("artist", track.channelName)
            addProperty("thumbnail_url", track.thumbnailUrl)
            addProperty("duration", track.duration)
        }
        val result = songShareRequest(body) as JsonObject?
        // Showing the result touches the activity, so it runs on the main thread.
        withContext(Dispatchers.Main) {
            showShareResult(activity, result, shareNote)
        }
    } catch (e: Exception) {
        // Sharing failures are ignored
    }
}
