/*
 * Subscribes to a channel off the main thread and, on success, marks that channel as subscribed in
 * the adapter's list and redraws one row; exceptions from subscribe are not caught here.
 */
package unnamed

import com.fenbenor.app.data.model.PodcastChannel
import com.fenbenor.app.ui.MainActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object ChannelSubscribeUpdater {
    suspend fun subscribeAndUpdate(activity: MainActivity, channel: PodcastChannel, adapter: PodcastChannelAdapter, idx: Int) {
        val success = withContext(Dispatchers.IO) {
            unnamed.PodcastSubscriber(channel, null, null, null).subscribe()
        }
        if (success) {
            // Gera nova lista com isSubscribed = true
            val updatedList = adapter.items.map { item ->
                if (item.channelId == channel.channelId) item.copy(isSubscribed = true) else item
            }
            // Muda a referência da lista e atualiza o item
            adapter.items = updatedList
            // Only position idx is refreshed, so idx must be this channel's position in the list;
            // on failure the list is left untouched.
            adapter.notifyItemChanged(idx)
        }
    }
}
