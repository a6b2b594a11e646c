/*
 * Unsubscribes from a podcast channel on the IO dispatcher and, only on success, marks that
 * channel unsubscribed in the adapter's list and redraws the given row.
 */
package unnamed

import com.fenbenor.app.data.model.PodcastChannel
import com.fenbenor.app.ui.MainActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private suspend fun podcastSubscriptionUpdater(activity: MainActivity, channel: PodcastChannel, adapter: PodcastChannelAdapter, adapterPosition: Int) {
        val ok = withContext(Dispatchers.IO) { unsubscribePodcast(channel.channelId, null) }
        if (ok) {
            // Builds a replacement list rather than changing entries in place.
            val newList = adapter.channels.map {
                if (it.channelId == channel.channelId) it.copy(isSubscribed = false) else it
            }
            adapter.channels = newList
            adapter.notifyItemChanged(adapterPosition)
        }
    }
