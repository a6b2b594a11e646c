/*
 * Loads the liked songs once, maps each one to a TrackItem and submits them to the feed with the
 * now-playing marker. The empty-state message is shown only when no tracks come back.
 */
package unnamed

import com.fenbenor.app.R
import com.fenbenor.app.data.model.TrackItem
import com.fenbenor.app.ui.MainActivity
import kotlinx.coroutines.flow.first

suspend fun likedSongsLoader(activity: MainActivity) {
        MainActivity.setRefreshing(activity, true)
        // first() takes only the current emission, so later changes to the liked list are not
        // picked up here.
        val songs = activity.repository.getLikedSongs().first()
        val tracks = songs.map { s ->
            TrackItem(s.videoId, s.title, s.artist, s.thumbnailUrl, s.duration)
        }
        activity.feedAdapter.submitItems(
            MainActivity.withNowPlaying(activity, tracks), false,
        )
        activity.updateFastDialSubtitle()
        MainActivity.setRefreshing(activity, false)
        activity.setEmptyState(
            activity.getString(R.string.main_empty_liked), tracks.isEmpty(),
        )
    }
