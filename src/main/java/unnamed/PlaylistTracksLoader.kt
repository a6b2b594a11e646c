/*
 * Returns the repository's thumbnail for the playlist, or an empty string when it has none.
 */
package unnamed

import com.fenbenor.app.data.model.Playlist
import com.fenbenor.app.ui.MainActivity

class PlaylistTracksLoader(private val activity: MainActivity, private val playlist: Playlist) {
    suspend fun load(): String {
        return activity.repository.getPlaylistThumbnail(playlist.id) ?: ""
    }
}
