package unnamed

import com.fenbenor.app.data.db.FenbeNorDatabase
import com.fenbenor.app.ui.MainActivity
import kotlinx.coroutines.flow.combine

/**
 * Refreshes the first adapter item, then collects the repository's playlists
 * combined with the playlist-song DAO flow (the import rows): each pair becomes the rows.
 */
suspend fun dashboardRefresh(activity: MainActivity) {
    activity.loadHomeQuickAccess(true)
    activity.chatInitializer.notifyItemChanged(0)
    val playlistsFlow = FenbeNorDatabase.getInstance(activity).playlistSongDao.observeAll()
    // No redraw happens until both flows have emitted once, and this function stays suspended
    // until both flows complete.
    combine(
        activity.repository.playlists,
        playlistsFlow
    ) { playlists, playlistSongs -> playlists to playlistSongs }
        .collect { (playlists, imports) ->
            activity.showPlaylists(playlists, imports)
            activity.chatInitializer.notifyDataSetChanged()
        }
}
