/*
 * Waits one second for the media controller to connect, then plays the track within the full list,
 * or shows a failure toast if there is still no controller.
 */
package unnamed

import com.fenbenor.app.R
import com.fenbenor.app.data.model.TrackItem
import com.fenbenor.app.ui.MainActivity
import kotlinx.coroutines.delay

internal suspend fun playTrackDelayed(activity: MainActivity, track: TrackItem, all: List<TrackItem>) {
    delay(1000L)
    if (activity.mediaController != null) {
        activity.playQueue(track, all)
    } else {
        // Media controller is still not ready: show an error
        android.widget.Toast.makeText(activity, R.string.toast_player_connect_failed, android.widget.Toast.LENGTH_SHORT).show()
    }
}
