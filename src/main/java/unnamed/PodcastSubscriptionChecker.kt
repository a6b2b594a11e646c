/*
 * Recomputes whether the activity's channel is subscribed under its selected playlist and
 * refreshes the subscribe button. It can be called directly or invoked as a suspend lambda.
 */
package unnamed

import com.fenbenor.app.ui.PodcastChannelActivity

class PodcastSubscriptionChecker(private val activity: PodcastChannelActivity) : suspend (kotlinx.coroutines.CoroutineScope) -> Unit {
    /** The form PodcastChannelActivity (Java) launches. */
    constructor(activity: PodcastChannelActivity, @Suppress("UNUSED_PARAMETER") completion: kotlin.coroutines.Continuation<*>?) : this(activity)

    override suspend fun invoke(scope: kotlinx.coroutines.CoroutineScope) = check()

    suspend fun check() {
        val subs = activity.repository.loadChannels()
        val selPlaylistId = activity.selectedPlaylistId
        // A match needs both the channel id and the playlist id to be equal.
        activity.subscribed = subs.any { it.channelId == activity.channelId && it.playlistId == selPlaylistId }
        PodcastChannelActivity.updateSubscribeButton(activity)
    }
}
