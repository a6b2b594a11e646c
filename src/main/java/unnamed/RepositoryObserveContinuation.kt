package unnamed

import com.fenbenor.app.ui.MainActivity

/**
 * Feeds the repository's liked songs into the activity until the flow completes.
 */
suspend fun observeLikedSongs(activity: MainActivity) {
    val repo = activity.repository
    // Suspends until the flow completes, passing each emission to the collector.
    repo.getLikedSongs().collect(PlaylistImportCollector2(activity, 2))
}
