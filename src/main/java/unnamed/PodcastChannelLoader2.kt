/*
 * Loads a channel's playlists off the main thread into the activity, auto-selects one matching a
 * pending title filter, then builds the playlist chips.
 */
package unnamed

import com.fenbenor.app.ui.PodcastChannelActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun loadPodcastPlaylists(activity: PodcastChannelActivity) {
    val list = withContext(Dispatchers.IO) { activity.repository.fetchChannelPlaylists(activity.channelId) }
    // An empty result leaves the activity's playlists and chips untouched.
    if (list.isEmpty()) return
    activity.playlists = list

    // Case-insensitive containment either way, so "Live" matches "Live Sessions" and the reverse;
    // filterTitle is cleared after a match so auto-selection happens once.
    if (activity.filterTitle.length > 0 && activity.selectedPlaylistId == null) {
        val sn = list.firstOrNull {
            it.title.contains(activity.filterTitle, true) ||
            activity.filterTitle.contains(it.title, true)
        }
        if (sn != null) {
            activity.selectedPlaylistId = sn.playlistId
            activity.selectedPlaylistTitle = sn.title
            activity.selectedPlaylistThumb = sn.thumbnailUrl
            activity.filterTitle = ""
            activity.showLoading()
            activity.loadChannelDetails()
        }
    }
    activity.populatePlaylistChips()
}

/** The launchable form of [loadPodcastPlaylists], as PodcastChannelActivity (Java) starts it. */
class PodcastPlaylistsLoader(
    private val activity: PodcastChannelActivity,
    @Suppress("UNUSED_PARAMETER") completion: kotlin.coroutines.Continuation<*>?,
) : suspend (kotlinx.coroutines.CoroutineScope) -> Unit {
    override suspend fun invoke(scope: kotlinx.coroutines.CoroutineScope) {
        loadPodcastPlaylists(activity)
    }
}
