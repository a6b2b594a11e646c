package unnamed

import com.fenbenor.app.data.model.TrackItem
import com.fenbenor.app.ui.MainActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Loads the track list for a key off the main thread and stores it; if the key is still
 * selected, rebuilds the feed and, when asked, plays the first track.
 */
internal class TrackListLoader(
    private val activity: MainActivity,
    private val videoId: String,
    private val playFirst: Boolean,
    private val callback: suspend () -> List<TrackItem>,
) {
    suspend fun load() {
        val list = withContext(Dispatchers.IO) { callback() }
        // The result is cached even if the user has since moved to another key.
        activity.activeSubscriptions.remove(videoId)
        activity.channelMap.put(videoId, list)
        // Only a key that is still selected rebuilds the feed; otherwise the list is just stored.
        if (activity.filterKey == videoId) {
            activity.buildFeedUI()
            // An empty list skips playback, so list[0] is never read.
            if (playFirst && list.isNotEmpty()) {
                activity.currentVideoId = list[0].videoId
                activity.playFromList(list[0], list)
            }
        }
    }
}
