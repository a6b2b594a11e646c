package unnamed

import android.view.View
import com.fenbenor.app.ui.PodcastChannelActivity
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/**
 * Loads the episodes the channel screen shows: the selected playlist's
 * (`/api/podcast/playlist/{id}/episodes`) or else the channel's, filtered by the screen's filter
 * title (`/api/podcast/channel/{id}`); the spinner is hidden afterwards.
 */
class PodcastChannelLoader(
    private val activity: PodcastChannelActivity,
    private val loading: View,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val playlistId = activity.selectedPlaylistId
        val episodes = if (playlistId != null) {
            activity.repository.getPlaylistEpisodes(playlistId).second
        } else {
            activity.repository.getEpisodes(activity.channelId, activity.filterTitle).episodes
        }
        activity.episodeAdapter.items = episodes
        activity.episodeAdapter.notifyDataSetChanged()
        loading.visibility = View.GONE
    }
}
