/*
 * Shares the current track with one friend: it builds a JSON payload from the NowPlaying fields,
 * sends it through songShareRequest on the IO dispatcher and reports the outcome by toast. Only a
 * "success" of true shows the sent message with the friend's name. Otherwise the server's "error"
 * text or a generic error is shown, and a thrown exception shows the network error.
 */
package unnamed

import android.widget.Toast
import com.google.gson.JsonObject
import com.fenbenor.app.R
import com.fenbenor.app.data.model.NowPlaying
import com.fenbenor.app.ui.MainActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SendNowPlayingToFriend(
    private val activity: MainActivity,
    private val friendName: String,
    private val friendId: Int,
    private val playing: NowPlaying,
) {
    suspend operator fun invoke() {
        try {
            val payload = JsonObject().apply {
                addProperty("friend_id", friendId)
                addProperty("video_id", playing.videoId)
                addProperty("title", playing.title)
                addProperty("artist", playing.artist)
                addProperty("thumbnail_url", playing.thumbnailUrl)
                addProperty("duration", playing.duration)
            }
            val result = withContext(Dispatchers.IO) { songShareRequest(payload) as JsonObject? }
            // A null result or a missing "success" field falls through to the else branch; a
            // non-JsonObject result throws on the cast and ends in the network error toast.
            if (result?.get("success")?.asBoolean == true) {
                Toast.makeText(activity, activity.getString(R.string.main_sent_to_friend, friendName), Toast.LENGTH_SHORT).show()
            } else {
                Toast.makeText(
                    activity,
                    result?.get("error")?.asString ?: activity.getString(R.string.common_error),
                    Toast.LENGTH_SHORT,
                ).show()
            }
        } catch (_: Exception) {
            Toast.makeText(activity, R.string.common_network_error, Toast.LENGTH_SHORT).show()
        }
    }
}
