package unnamed

import android.widget.Toast
import com.fenbenor.app.R
import com.fenbenor.app.data.model.TrackItem
import com.fenbenor.app.ui.MainActivity
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Confirmed actions of the song sheet: kind 0 deletes the downloaded file of the track, kind 1
 * removes a friend's suggestion (the share behind the track) and reloads the suggestions.
 */
class TrackDialogAction(
    private val activity: MainActivity,
    private val track: TrackItem,
    private val kind: Int
) : () -> Unit {
    override fun invoke() {
        when (kind) {
            0 -> activity.coroutineScope.launch { deleteSongTask(activity, track) }
            else -> activity.coroutineScope.launch {
                val shareId = activity.chatCache[track.videoId] ?: return@launch
                try {
                    // A failed request gives null.
                    withContext(Dispatchers.IO) { removeSongShare(shareId) } ?: throw java.io.IOException()
                } catch (e: Exception) {
                    if (e is CancellationException) throw e
                    Toast.makeText(activity, R.string.common_network_error, Toast.LENGTH_SHORT).show()
                    return@launch
                }
                activity.chatCache.remove(track.videoId)
                activity.selectedTrackIds.remove(track.videoId)
                FriendSuggestionsLoader(activity, false).run()
            }
        }
    }
}
