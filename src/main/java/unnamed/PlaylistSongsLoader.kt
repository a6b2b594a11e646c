/*
 * Returns how many songs the given playlist holds, asking the activity's repository for the count.
 */
package unnamed

import com.fenbenor.app.data.model.Playlist
import com.fenbenor.app.ui.MainActivity

class PlaylistSongsLoader(private val activity: MainActivity, private val playlist: Playlist) {
    suspend operator fun invoke(): Int {
        return activity.repository.getPlaylistSongCount(playlist.id)
    }
}
