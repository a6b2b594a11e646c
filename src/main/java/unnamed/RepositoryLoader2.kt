package unnamed

import com.fenbenor.app.ui.MainActivity
import kotlinx.coroutines.flow.first

/** Returns the first value emitted by the repository's playlist flow. */
internal class RepositoryLoader2(private val activity: MainActivity) {
    suspend fun load(): Any? {
        // Suspends until the flow emits once; any later emissions are ignored.
        val playlists = activity.repository.getPlaylists().first()
        return playlists
    }
}
