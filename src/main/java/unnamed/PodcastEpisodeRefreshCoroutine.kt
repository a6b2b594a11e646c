/*
 * Waits one second, then has the activity play the episode within the given episode list.
 */
package unnamed

import com.fenbenor.app.data.model.PodcastEpisode
import com.fenbenor.app.ui.PodcastChannelActivity
import kotlinx.coroutines.delay

suspend fun podcastEpisodeRefresh(activity: PodcastChannelActivity, episode: PodcastEpisode, episodes: List<PodcastEpisode>) {
        delay(1000)
        activity.playEpisode(episode, episodes)
    }
