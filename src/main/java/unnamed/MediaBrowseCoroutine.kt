/*
 * Answers a media browser's request for the children of a node. Fixed IDs each map to a builder,
 * and IDs with an ARTIST:, PODCAST_CH: or SEARCH_QUERY: prefix pass the rest of the ID to a
 * per-item builder.
 */
package unnamed

import android.support.v4.media.MediaBrowserCompat
import androidx.media.MediaBrowserServiceCompat
import com.fenbenor.app.service.FenbeNorService

/** تصفح الوسائط */
private suspend fun FenbeNorService.onLoadChildrenCoroutine(parentId: String, result: MediaBrowserServiceCompat.Result<MutableList<MediaBrowserCompat.MediaItem>>) {
    val items = when (parentId) {
        "ROOT" -> buildRootMenu()
        "LIKED_SONGS" -> buildLikedSongs()
        "RECENT_ROOT" -> buildRecentItem()
        "DOWNLOADS" -> buildDownloads()
        "MOST_PLAYED" -> buildMostPlayed()
        "RECENT" -> buildRecentlyAdded()
        "PODCASTS" -> buildPodcastChannels()
        "BY_ARTIST" -> buildArtistList()
        "SEARCH" -> buildSearchBrowse()
        "RECOMMENDATIONS" -> getOrBuildRecommendationItems()
        else -> when {
            // For example, "ARTIST:Ali" calls buildArtistSongs("Ali"), because removePrefix strips
            // only the leading prefix.
            parentId.startsWith("ARTIST:") -> buildArtistSongs(parentId.removePrefix("ARTIST:"))
            parentId.startsWith("PODCAST_CH:") -> buildPodcastEpisodes(parentId.removePrefix("PODCAST_CH:"))
            parentId.startsWith("SEARCH_QUERY:") -> buildSearchResults(parentId.removePrefix("SEARCH_QUERY:"))
            else -> mutableListOf()
        }
    }
    // Unknown IDs yield an empty list, so every request still receives a result.
    result.sendResult(items)
}
