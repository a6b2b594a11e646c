/*
 * Looks up the stored record matching the given playlist's id through the activity repository's
 * playlist DAO.
 */
package unnamed

import com.fenbenor.app.data.model.Playlist
import com.fenbenor.app.ui.MainActivity

suspend fun playlistFetch(activity: MainActivity, playlist: Playlist): Any? {
            val repository = activity.repository
            return repository.getPlaylistDao.getByPlaylistId(playlist.id)
        }
