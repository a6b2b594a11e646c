/*
 * Loads the songs of the playlist whose id comes from the callback source on the IO dispatcher,
 * then replaces the player's queue with them starting at the first track.
 */
package unnamed

import com.fenbenor.app.data.model.PlaylistSong
import com.fenbenor.app.data.model.TrackItem
import com.fenbenor.app.service.FenbeNorService
import com.fenbenor.app.ui.MainActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class PlaylistPlaybackStarter(
    private val activity: MainActivity,
    private val source: ChatItemCallback
) {
    suspend fun run() {
        val songs: List<PlaylistSong> = withContext(Dispatchers.IO) {
            activity.repository.playlistDao.getPlaylistSongs(source.id)
        }
        if (songs.isNotEmpty()) {
            val items = songs.map { TrackItem(it.videoId, it.title, it.artist, it.thumbnailUrl, it.duration) }
            // When no service instance or player exists, the call is skipped and nothing is
            // played.
            FenbeNorService.instance?.musicPlayer?.setQueue(0, items, false)
        }
    }
}
