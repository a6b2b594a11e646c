/*
 * Returns the first value emitted by the repository's playlists flow, suspending until one
 * arrives.
 */
package unnamed

import com.fenbenor.app.ui.MainActivity
import kotlinx.coroutines.flow.first

suspend fun repositoryInit(activity: MainActivity): Any? {
        val repository = activity.repository
        val playlistsFlow = repository.getPlaylists()
        return playlistsFlow.first()
    }
