/*
 * Gets a playlist's song count from the activity's repository, using the playlist's id.
 */
package unnamed

import com.fenbenor.app.data.model.Playlist
import com.fenbenor.app.ui.MainActivity

internal suspend fun countPlaylistTracks(activity: MainActivity, playlist: Playlist): Int {
    return activity.repository.getPlaylistSongCount(playlist.id)
}
