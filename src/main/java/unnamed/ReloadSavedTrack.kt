package unnamed

import com.fenbenor.app.ui.MainActivity

/**
 * The result comes back untyped, so callers must cast it.
 */
private suspend fun reloadSavedTrack(activity: MainActivity): Any? {
    val localId = activity.lastSyncTime
    return activity.repository.dao.loadSavedTrack(localId)
}
