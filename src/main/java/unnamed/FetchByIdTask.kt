/*
 * Returns the repository's song count for the playlist's id, typed as Any.
 */
package unnamed

import com.fenbenor.app.data.model.Playlist
import com.fenbenor.app.ui.MainActivity

private suspend fun fetchByIdTask(activity: MainActivity, playlist: Playlist): Any {
    return activity.repository.getPlaylistSongCount(playlist.id)
}
