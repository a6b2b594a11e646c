package unnamed

import com.fenbenor.app.data.model.TrackItem
import com.fenbenor.app.ui.MainActivity
import kotlinx.coroutines.flow.first

/**
 * Suspends until the first emission; later updates are not observed, so this is a snapshot.
 */
suspend fun MainActivity.loadLiked(): List<TrackItem> {
    // getLikedSongs() returns a Flow; take its first emission.
    return repository.getLikedSongs().first()
}
