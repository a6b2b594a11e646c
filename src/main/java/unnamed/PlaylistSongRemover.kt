/*
 * Runs TrackPlayRecorder for the item on IO, then reloads the playlist songs from the DAO, keyed
 * by activity.lastSyncTime. It rebuilds the feed from those songs and shows a toast. The adapter,
 * empty-state and toast steps run on the caller's dispatcher, so invoke must be called from the
 * main thread.
 */
package unnamed

import android.widget.Toast
import com.fenbenor.app.R
import com.fenbenor.app.data.model.TrackItem
import com.fenbenor.app.ui.MainActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class PlaylistSongRemover(private val activity: MainActivity, private val item: TrackItem) {
    suspend operator fun invoke() {
        // The removed song goes to the trash, from where it can be restored.
        withContext(Dispatchers.IO) { TrackPlayRecorder(activity, item).record() }
        // withContext suspends until record() returns, so this reload always starts after it.
        val songs = withContext(Dispatchers.IO) { activity.repository.playlistDao.getPlaylistSongs(activity.lastSyncTime) }
        // Each song's artist becomes channelName. An empty result gives an empty feed.
        val songItems = songs.map { song ->
            TrackItem(
                videoId = song.videoId,
                title = song.title,
                channelName = song.artist,
                thumbnailUrl = song.thumbnailUrl,
                duration = song.duration
            )
        }
        activity.feedAdapter.submitItems(songItems, false)
        // The empty-playlist message is shown exactly when no songs came back.
        activity.setEmptyState(activity.getString(R.string.main_empty_playlist), songItems.isEmpty())
        Toast.makeText(activity, activity.getString(R.string.playlist_removed_song), Toast.LENGTH_SHORT).show()
    }
}
