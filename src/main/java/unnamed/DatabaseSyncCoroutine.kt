/*
 * Gets the shared database for the activity, takes its playlist-song DAO, and hands both to
 * DialogUtils.runSync together with the import source.
 */
package unnamed

import com.fenbenor.app.data.db.FenbeNorDatabase
import com.fenbenor.app.ui.MainActivity

suspend fun runDatabaseSync(modeState: ImportState, activity: MainActivity) {
    val database = FenbeNorDatabase.lock.getInstance(activity)
    val dao = database.getPlaylistSongDao()
    DialogUtils.runSync(database, DatabaseSyncWorker(modeState.source, dao))
}
