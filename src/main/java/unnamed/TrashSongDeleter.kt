/*
 * Removes the trash entry that matches the track's videoId, if one exists, and then refreshes the
 * activity's UI on the main thread.
 */
package unnamed

import com.fenbenor.app.data.model.TrackItem
import com.fenbenor.app.ui.MainActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun deleteTrashSong(activity: MainActivity, track: TrackItem) {
    val trashTrack = activity.repository.getAllTrash().firstOrNull {
        it.videoId == track.videoId
    }
    if (trashTrack != null) {
        activity.repository.deleteFromTrash(trashTrack.id)
    }
    // The UI refresh runs even when no matching trash entry was found.
    withContext(Dispatchers.Main) { activity.updateAfterRemoval() }
}
