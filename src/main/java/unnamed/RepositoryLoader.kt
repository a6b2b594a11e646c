package unnamed

import com.fenbenor.app.data.model.LikedSong
import com.fenbenor.app.ui.MainActivity
import kotlinx.coroutines.flow.first

/**
 * Suspends until the first emission; later updates are not observed, so this is a snapshot.
 */
suspend fun MainActivity.loadLiked(): List<LikedSong> {
    // getLikedSongs() returns a Flow; take its first emission.
    return repository.getLikedSongs().first()
}
