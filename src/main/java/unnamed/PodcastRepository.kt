package unnamed

import com.fenbenor.app.data.model.PodcastChannel
import com.fenbenor.app.data.model.PodcastEpisode
import com.fenbenor.app.data.model.PodcastPlaylist

/**
 * Podcast and vlog channels on the backend: the user's subscriptions, channel episodes and
 * playlists, search, and subscribing. Nothing is stored on the device.
 */
class PodcastRepository {

    /** A channel page: the channel itself (when the server sends it) and its episodes. */
    data class ChannelEpisodes(val channel: PodcastChannel?, val episodes: List<PodcastEpisode>)

    suspend fun getChannels(): List<PodcastChannel> = getSubscriptions()

    suspend fun loadChannels(): List<PodcastChannel> = getSubscriptions()

    /** Fetches the subscriptions from the backend again (there is no copy on the device to update). */
    suspend fun syncSubscriptions(): List<PodcastChannel> = getSubscriptions()

    suspend fun getSubscribedChannels(): List<PodcastChannel> = getSubscriptions().filter { !it.isVlog }

    suspend fun getSubscribedVlogs(): List<PodcastChannel> = getSubscriptions().filter { it.isVlog }

    suspend fun getEpisodes(channelId: String, filter: String): ChannelEpisodes {
        val (channel, episodes) = fetchPodcastChannel(filter, channelId)
        return ChannelEpisodes(channel, episodes)
    }

    suspend fun getChannelEpisodes(channelId: String, filter: String): ChannelEpisodes =
        getEpisodes(channelId, filter)

    suspend fun fetchChannelPlaylists(channelId: String): List<PodcastPlaylist> =
        unnamed.fetchChannelPlaylists(channelId)

    suspend fun search(query: String): List<PodcastChannel> = PodcastSearch(query).search()

    suspend fun subscribe(
        channel: PodcastChannel,
        playlistId: String?,
        playlistTitle: String?,
        playlistThumbnail: String?
    ): Boolean = PodcastSubscriber(channel, playlistId, playlistTitle, playlistThumbnail).subscribe()

    suspend fun unsubscribe(channelId: String, playlistId: String?): Boolean =
        unsubscribePodcast(channelId, playlistId)
}
