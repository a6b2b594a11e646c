/*
 * Returns the playlist's song count as reported by the repository for its id.
 */
package unnamed

import com.fenbenor.app.data.model.Playlist
import com.fenbenor.app.ui.MainActivity

class PlaylistSummaryLoader(private val activity: MainActivity, private val playlist: Playlist) {
    suspend fun load(): Int {
        return activity.repository.getPlaylistSongCount(playlist.id)
    }
}
