package unnamed

import com.fenbenor.app.ui.MainActivity
import kotlinx.coroutines.flow.first

/**
 * Awaits a value from the repository's playlists flow.
 */
suspend fun repositoryCollect(activity: MainActivity): Any? =
    activity.repository.playlists.first()
