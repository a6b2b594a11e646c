/*
 * Creates a playlist unless one with the same name already exists. Repository reads and writes run
 * on the IO dispatcher; the toasts and the playlist reload run on the caller's context.
 */
package unnamed

import android.widget.Toast
import com.fenbenor.app.R
import com.fenbenor.app.ui.MainActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun createPlaylistTask(activity: MainActivity, playlistName: String) {
    val existing = withContext(Dispatchers.IO) {
        activity.repository.getAllPlaylists()
    }
    // The comparison ignores case, so an existing "Rock" blocks "rock"; the first match shows a
    // toast and returns before anything is created or reloaded.
    for (p in existing) {
        if (p.name.equals(playlistName, ignoreCase = true)) {
            Toast.makeText(
                activity,
                activity.getString(R.string.playlist_already_exists, playlistName),
                Toast.LENGTH_SHORT
            ).show()
            return
        }
    }

    withContext(Dispatchers.IO) {
        activity.repository.createPlaylist(playlistName)
    }

    Toast.makeText(
        activity,
        activity.getString(R.string.playlist_created, playlistName),
        Toast.LENGTH_SHORT
    ).show()

    activity.loadPlaylists()
}
