package unnamed

import com.fenbenor.app.ui.PodcastChannelActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun loadPodcastPlaylists(activity: PodcastChannelActivity) {
    val list = withContext(Dispatchers.IO) { activity.stateHolder.fetchChannelPlaylists(activity.channelId) }
    // An empty result leaves the current playlists untouched.
    if (list.isEmpty()) return
    activity.playlists = list

    // Runs only when no playlist is selected. The first title that contains itemValue, or is
    // contained in it, wins, ignoring case.
    if (activity.itemValue.length > 0 && activity.selectedPlaylistId == null) {
        val sn = list.firstOrNull {
            it.title.contains(activity.itemValue, true) ||
            activity.itemValue.contains(it.title, true)
        }
        if (sn != null) {
            activity.selectedPlaylistId = sn.playlistId
            activity.itemId = sn.title
            activity.selectedPlaylistThumb = sn.thumbnailUrl
            // Clearing itemValue keeps a later load from selecting again.
            activity.itemValue = ""
            activity.showLoading()
            activity.loadChannelDetails()
        }
    }
    activity.populatePlaylistChips()
}
