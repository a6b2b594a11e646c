/*
 * Deletes a playlist by id through the repository, removes its rows from the playlist-song table,
 * then calls pullAll on the IO dispatcher.
 */
package unnamed

import com.fenbenor.app.data.db.FenbeNorDatabase
import com.fenbenor.app.ui.MainActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun deleteAndSyncPlaylist(config: ChatItemCallback, activity: MainActivity) {
    val playlistId = config.id
    PlaylistRepository.deletePlaylist(playlistId)
    val dao = FenbeNorDatabase.getInstance(activity).playlistSongDao()
    dao.deleteSongsForPlaylist(playlistId)
    withContext(Dispatchers.IO) {
        pullAll(activity)
    }
}
