/*
 * Asks the activity's repository for the thumbnail of this playlist by its id.
 */
package unnamed

import com.fenbenor.app.data.model.Playlist
import com.fenbenor.app.ui.MainActivity

class PlaylistLoader(private val activity: MainActivity, private val playlist: Playlist) {
    suspend fun load() = activity.repository.getPlaylistThumbnail(playlist.id)
}
