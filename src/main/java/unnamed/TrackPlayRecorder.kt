/*
 * Passes the activity's last sync time and the track's video id to the repository's
 * moveSongToTrash.
 */
package unnamed

import com.fenbenor.app.data.model.TrackItem
import com.fenbenor.app.ui.MainActivity

class TrackPlayRecorder(private val activity: MainActivity, private val trackItem: TrackItem) {
    
    suspend fun record() {
        val repository = activity.repository
        repository.moveSongToTrash(activity.lastSyncTime, trackItem.videoId)
    }
}
