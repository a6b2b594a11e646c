/*
 * Answers a media browser's request for the children of a media id by building the matching list
 * on the service and sending it through result. RECOMMENDATIONS is handled first and can be paged.
 * Fixed ids map straight to service builders, prefixed ids pass the text after the prefix as the
 * argument, and unknown ids get an empty list. Each path calls sendResult once.
 */
package unnamed

import android.os.Bundle
import android.support.v4.media.MediaBrowserCompat
import androidx.media.MediaBrowserServiceCompat
import com.fenbenor.app.service.FenbeNorService

suspend fun browseMedia(mediaId: String, extras: Bundle, service: FenbeNorService, result: MediaBrowserServiceCompat.Result<List<MediaBrowserCompat.MediaItem>>) {
    if (mediaId == "RECOMMENDATIONS") {
        // Missing extras default to -1, which fails the paging check, so the whole list is sent.
        val page = extras.getInt("android.media.browse.extra.PAGE", -1)
        val pageSize = extras.getInt("android.media.browse.extra.PAGE_SIZE", -1)
        val recommendItems = service.getOrBuildRecommendationItems()
        // Only the requested page is sent when paging extras are present
        if (page >= 0 && pageSize > 0) {
            // Example: page 2 with pageSize 10 over 25 items gives start 20 and end min(30, 25) =
            // 25, so five items are sent; page 3 gives start 30, past the end, so an empty list is
            // sent.
            val start = page * pageSize
            val end = minOf(start + pageSize, recommendItems.size)
            if (start < recommendItems.size) {
                result.sendResult(recommendItems.subList(start, end).toList())
            } else {
                result.sendResult(ArrayList())
            }
        } else {
            result.sendResult(recommendItems)
        }
        return
    }
    val items = when (mediaId) {
        "ROOT" -> service.buildRootMenu()
        "PODCASTS" -> service.buildPodcastChannels()
        "DOWNLOADS" -> service.buildDownloads()
        "MOST_PLAYED" -> service.buildMostPlayed()
        "RECENT" -> service.buildRecentlyAdded()
        "BY_ARTIST" -> service.buildArtistList()
        "LIKED_SONGS" -> service.buildLikedSongs()
        "SEARCH" -> service.buildSearchBrowse()
        else -> when {
            mediaId.startsWith("PODCAST_CH:") -> {
                val channelId = mediaId.substringAfter("PODCAST_CH:")
                service.buildPodcastEpisodes(channelId)
            }
            mediaId.startsWith("ARTIST:") -> {
                val artistName = mediaId.substringAfter("ARTIST:")
                service.buildArtistSongs(artistName)
            }
            mediaId.startsWith("SEARCH_QUERY:") -> {
                val query = mediaId.substringAfter("SEARCH_QUERY:")
                service.buildSearchResults(query)
            }
            else -> ArrayList()
        }
    }
    result.sendResult(items)
}
