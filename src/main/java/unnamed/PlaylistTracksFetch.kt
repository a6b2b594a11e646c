package unnamed

import com.fenbenor.app.data.model.TrackItem
import com.fenbenor.app.ui.MainActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** The songs of a local playlist, in playlist order, as feed tracks (read off the main thread). */
suspend fun loadPlaylistTracks(activity: MainActivity, playlistId: Long): List<TrackItem> =
    withContext(Dispatchers.IO) {
        activity.repository.playlistDao.getPlaylistSongs(playlistId).map {
            TrackItem(it.videoId, it.title, it.artist, it.thumbnailUrl, it.duration)
        }
    }
