/*
 * Removes the track from the repository's liked songs by its videoId.
 */
package unnamed

import com.fenbenor.app.data.model.TrackItem
import com.fenbenor.app.ui.MainActivity

suspend fun removeTrack(activity: MainActivity, item: TrackItem) {
        activity.repository.removeLikedSong(item.videoId)
    }
