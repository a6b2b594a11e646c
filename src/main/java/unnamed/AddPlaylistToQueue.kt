/*
 * Adds a track to a playlist if the playlist is under its size cap, then reloads the saved tracks
 * into the main feed. Counting, adding and reloading run on the IO dispatcher, while the adapter
 * update, empty state and toasts run in the caller's context.
 */
package unnamed

import android.widget.Toast
import com.fenbenor.app.R
import com.fenbenor.app.data.model.Playlist
import com.fenbenor.app.data.model.TrackItem
import com.fenbenor.app.ui.MainActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun addPlaylistToQueue(activity: MainActivity, playlist: Playlist, playlistSong: TrackItem) {
    val currentCount = withContext(Dispatchers.IO) { countPlaylistTracks(activity, playlist) }
    // A count must reach Int.MAX_VALUE before the full warning shows and nothing is added, and
    // exempt activities skip this check entirely.
    if (!activity.isPlaylistLimitExempt() && currentCount >= Int.MAX_VALUE) {
        Toast.makeText(activity, activity.getString(R.string.playlist_full_warning, Int.MAX_VALUE), Toast.LENGTH_SHORT).show()
        return
    }
    withContext(Dispatchers.IO) { addTrackToPlaylist(activity, playlist, playlistSong) }
    val tracks   = withContext(Dispatchers.IO) { reloadSavedTrack(activity) }
    // Saved tracks become feed items with the artist used as channel name; the empty state is
    // visible only when this list is empty.
    val tracks2  = tracks.map { t -> TrackItem(videoId = t.videoId, title = t.title, channelName = t.artist, thumbnailUrl = t.thumbnailUrl, duration = t.duration) }
    activity.feedAdapter.submitItems(tracks2, false)
    activity.setEmptyState(activity.getString(R.string.main_empty_playlist), visible = tracks2.isEmpty())
    Toast.makeText(activity, activity.getString(R.string.playlist_moved_to, playlist.name), Toast.LENGTH_SHORT).show()
}
