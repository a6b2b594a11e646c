/*
 * Flips a track's liked state on the IO dispatcher: a liked track is removed, and any other track
 * is saved.
 */
package unnamed

import com.fenbenor.app.data.model.TrackItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun toggleLikedTrack(isLiked: Boolean, repository: MusicRepository, track: TrackItem) {
    if (isLiked) {
        withContext(Dispatchers.IO) { removeLikedTrack(repository, track) }
    } else {
        withContext(Dispatchers.IO) { saveTrack(repository, track) }
    }
}
