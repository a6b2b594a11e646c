package unnamed

import com.fenbenor.app.FenbeNorApp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun appStartup(app: FenbeNorApp) {
    // This suspends until playlist syncing finishes on the IO dispatcher.
    withContext(Dispatchers.IO) {
        PlaylistSyncer(app)
    }
}
