/*
 * Builds the tracks related to a liked song and returns them paired with that song. When
 * relatedVideoIds is non-empty, it is split on commas and each non-blank id is fetched in turn on
 * the IO dispatcher. Otherwise nextTracksFetcher is called with the song's video id and 8.
 */
package unnamed

import com.fenbenor.app.data.model.LikedSong
import com.fenbenor.app.data.model.TrackItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext

class LikedSongTracksLoader(
    private val song: LikedSong,
    private val trackSource: TrackSearchFilter
) {
    suspend fun load(): Pair<LikedSong, List<TrackItem>> = coroutineScope {
        val tracks = try {
            // For example, "a,,b" yields lookups for a and b only, and a null result from a lookup
            // is dropped like a failed one.
            if (song.relatedVideoIds.isNotEmpty()) {
                // Fetch each related video id; a failed lookup only skips that id
                song.relatedVideoIds
                    .split(",")
                    .filter { it.isNotBlank() }
                    .mapNotNull { id ->
                        try {
                            withContext(Dispatchers.IO) {
                                TrackInfoFetcher(id, trackSource.extractor).fetch()
                            }
                        } catch (e: Exception) {
                            null
                        }
                    }
            } else {
                // No related ids: query by the song's own video id
                nextTracksFetcher(song.videoId, 8)
            }
        } catch (e: Exception) {
            // A failure outside the per-id lookups, such as from nextTracksFetcher, gives an empty
            // list instead of propagating.
            emptyList<TrackItem>()
        }
        Pair(song, tracks)
    }
}
