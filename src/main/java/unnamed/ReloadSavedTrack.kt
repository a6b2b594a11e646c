package unnamed

import com.fenbenor.app.ui.MainActivity
import com.fenbenor.app.data.model.PlaylistSong

/**
 * The songs of the playlist that is open in the feed.
 */
internal suspend fun reloadSavedTrack(activity: MainActivity): List<PlaylistSong> {
    val localId = activity.lastSyncTime
    return activity.repository.playlistDao.getPlaylistSongs(localId)
}
