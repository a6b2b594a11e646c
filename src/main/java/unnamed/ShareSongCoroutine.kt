package unnamed

import com.google.gson.JsonObject
import com.fenbenor.app.R
import com.fenbenor.app.data.model.TrackItem
import com.fenbenor.app.network.ApiClient
import com.fenbenor.app.ui.PlayerActivity
import android.widget.Toast
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Any exception from the request or from showing the result is reported to the user with a
 * short message; cancellation is passed on.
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
        if (e is CancellationException) throw e
        // Sharing failures are reported to the user
        withContext(Dispatchers.Main) {
            Toast.makeText(activity, R.string.common_network_error, Toast.LENGTH_SHORT).show()
        }
    }
}
