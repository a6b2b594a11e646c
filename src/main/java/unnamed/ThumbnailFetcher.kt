/*
 * Looks up details for one video and returns its thumbnail URL and duration, or null when the
 * lookup returns nothing or throws.
 */
package unnamed

class ThumbnailFetcher(private val videoId: String) {
    suspend fun fetch(): Pair<String, Long>? {
        return try {
            MusicSyncController.fetcher.value.fetchDetails(videoId, 1).firstOrNull()
                ?.let { item -> Pair(item.thumbnailUrl, item.duration) }
        } catch (e: Exception) {
            null
        }
    }
}
