package unnamed

import com.fenbenor.app.ui.MainActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class PlaylistReloader(private val syncHelper: ImportState, private val activity: MainActivity) {
    suspend fun reload() {
        withContext(Dispatchers.IO) {
            RemoveLikedSongTask(syncHelper, activity)
        }
        // Runs only after the IO work completes, so playlists reload after the removal.
        activity.loadPlaylists()
    }
}
