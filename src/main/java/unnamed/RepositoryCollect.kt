package unnamed

import com.fenbenor.app.ui.MainActivity

/**
 * Awaits a value from the repository's playlists flow.
 */
suspend fun repositoryCollect(activity: MainActivity): Any? =
    activity.repository.playlists.firstValue()
