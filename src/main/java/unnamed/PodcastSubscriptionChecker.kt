package unnamed

import com.fenbenor.app.ui.PodcastChannelActivity

class PodcastSubscriptionChecker(private val activity: PodcastChannelActivity) {
    suspend fun check() {
        val subs = activity.stateHolder.loadChannels()
        val selPlaylistId = activity.selectedPlaylistId
        // Subscribed only when one entry matches both this channel and the selected playlist.
        activity.subscribed = subs.any { it.channelId == activity.channelId && it.playlistId == selPlaylistId }
        // Runs after the flag is set so the button reflects it.
        PodcastChannelActivity.updateSubscribeButton(activity)
    }
}
