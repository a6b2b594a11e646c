package unnamed

import android.os.Bundle
import com.fenbenor.app.data.model.TrackItem
import com.fenbenor.app.service.FenbeNorService
import kotlinx.coroutines.flow.first

/**
 * Build the queue from the saved IDs in [bundle], or else from the named [source], and start playing it.
 * @param bundle Extras that may carry a saved queue.
 * @param service Service whose player receives the queue.
 * @param source Queue source used when the bundle has no saved queue.
 * @param handler Handles sources other than liked songs and recommendations.
 */
suspend fun playbackQueueLoader(
    bundle: Bundle?,
    service: FenbeNorService,
    source: String,
    handler: FenbeNorSessionCallback,
): Unit {
    val queueIds = bundle?.getStringArrayList("queue_ids")
    // A saved queue wins over the source; a missing or empty queue_ids list falls through to the
    // source handling below.
    if (bundle != null && queueIds != null && queueIds.isNotEmpty()) {
        // Missing parallel lists become empty, and shorter lists pad by index, so absent titles,
        // artists and thumbnails become "".
        val titles = bundle.getStringArrayList("queue_titles") ?: arrayListOf()
        val artists = bundle.getStringArrayList("queue_artists") ?: arrayListOf()
        val thumbs = bundle.getStringArrayList("queue_thumbs") ?: arrayListOf()
        // Durations may be null or shorter than queue_ids; missing entries become 0L.
        val durations = bundle.getLongArray("queue_durations")
        val startIndex = bundle.getInt("queue_index", 0)
        // One flag covers every track in the restored queue.
        val isPodcast = bundle.getBoolean("is_podcast", false)
        val list = queueIds.mapIndexed { i, id ->
            TrackItem(
                videoId = id,
                title = titles.getOrElse(i) { "" },
                channelName = artists.getOrElse(i) { "" },
                thumbnailUrl = thumbs.getOrElse(i) { "" },
                duration = if (durations != null && i in durations.indices) durations[i] else 0L,
                isPodcast = isPodcast,
            )
        }
        service.musicPlayer.setQueue(startIndex, list, isShuffle = false)
        return
    }
    // Liked songs are read once with first(); an empty list leaves the player untouched.
    if (source == "LIKED_SONGS") {
        val tracks = service.repository.likedSongs.first().map { song ->
            TrackItem(
                videoId = song.videoId,
                title = song.title,
                channelName = song.artist,
                thumbnailUrl = song.thumbnailUrl,
                duration = song.duration,
            )
        }
        if (tracks.isNotEmpty()) {
            service.musicPlayer.setQueue(0, tracks, isShuffle = false)
        }
        return
    }
    if (source == "RECOMMENDATIONS") {
        // A null preference falls back to "liked_styles".
        val recoSource = service.prefs.getString("reco_source", "liked_styles") ?: "liked_styles"
        val tracks = service.recommendationEngine.loadTracks(recoSource, service)
        if (tracks.isNotEmpty()) {
            service.musicPlayer.setQueue(0, tracks, isShuffle = false)
        }
        return
    }
    // Any other source goes to the handler.
    handler.handleSourcedPlay(source)
}
