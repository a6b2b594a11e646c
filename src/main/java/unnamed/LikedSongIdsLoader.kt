/*
 * Suspends for the first emission of the helper's liked-songs flow and returns their video IDs as
 * a set, collapsing duplicates.
 */
package unnamed

import com.fenbenor.app.ui.SettingsActivity
import kotlinx.coroutines.flow.first

class LikedSongIdsLoader(private val activity: SettingsActivity) {
    suspend fun load(): Set<String> {
        val repo = activity.helper
        val likedSongs = repo.getLikedSongs()
        val out = likedSongs.first()
        return out.map { it.videoId }.toSet()
    }
}
