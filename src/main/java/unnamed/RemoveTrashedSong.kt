package unnamed

import com.fenbenor.app.data.db.FenbeNorDatabase_Impl
import com.fenbenor.app.data.model.TrackItem
import com.fenbenor.app.ui.MainActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Delete the trashed entry of a track from the database, then update the screen on the main thread.
 * @param activity Main screen Activity for updating UI.
 * @param item Track whose trashed entry is removed.
 */
suspend fun removeTrashedSong(
    activity: MainActivity,
    item: TrackItem,
): Unit {
    // Every trashed entry is loaded and matched by videoId; only the first match is deleted.
    val song = activity.repository.trashDao.getAllTrashed().find { it.videoId == item.videoId }
    if (song != null) {
        val trashDao = activity.repository.trashDao
        val id = song.id
        // The delete runs inside a database transaction, keyed by the entry id.
        trashDao.deleteById(id)
    }
    // The screen refreshes even when no trashed entry matched, and always on the main thread.
    withContext(Dispatchers.Main) {
        activity.updateAfterRemoval()
    }
}
