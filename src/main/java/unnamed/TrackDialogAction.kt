package unnamed

import com.fenbenor.app.data.model.TrackItem
import com.fenbenor.app.ui.MainActivity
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
                    withContext(Dispatchers.IO) { removeSongShare(shareId) }
                } catch (_: Exception) {
                }
                activity.chatCache.remove(track.videoId)
                activity.selectedTrackIds.remove(track.videoId)
                FriendSuggestionsLoader(activity, false).run()
            }
        }
    }
}
