/*
 * Runs removeLikedSongTask on the IO dispatcher, then calls loadPlaylists back on the caller's
 * dispatcher once that work completes.
 */
package unnamed

import com.fenbenor.app.ui.MainActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class PlaylistReloader(private val syncHelper: ChatItemCallback, private val activity: MainActivity) {
    suspend fun reload() {
        withContext(Dispatchers.IO) {
            removeLikedSongTask(activity, syncHelper)
        }
        activity.loadPlaylists()
    }
}
