/*
 * Plays one song by replacing the service player's queue with a single track. It first tries a
 * video id already cached for songKey, then the now-playing track if its title matches, and
 * otherwise searches. The first search hit is cached back into the activity's maps. If every query
 * comes back empty, it shows a not-found toast instead.
 */
package unnamed

import android.widget.Toast
import com.fenbenor.app.R
import com.fenbenor.app.data.model.TrackItem
import com.fenbenor.app.service.FenbeNorService
import com.fenbenor.app.ui.MainActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun playSong(activity: MainActivity, songKey: String, title: String, artist: String) {
    val durationByKey = activity.durationByKey
    val avatarByTitle = activity.avatarByTitle

    val videoId = avatarByTitle[songKey]
    if (!videoId.isNullOrBlank()) {
        val videoIdToUse = videoId
        MusicPlayerController.MediaFiles.removeBrokenEntries(activity, videoIdToUse)
        val durationMs = durationByKey[songKey] ?: 0L
        val service = FenbeNorService.instance ?: return
        // thumbnailUrl takes the channelByTitle entry for songKey, or falls back to a URL built
        // from the video id.
        val streamUrl = activity.channelByTitle[songKey] ?: ("https://i.ytimg.com/vi/$videoIdToUse/hqdefault.jpg")
        val track = TrackItem(
            videoId = videoIdToUse,
            title = title,
            channelName = artist,
            thumbnailUrl = streamUrl,
            duration = durationMs
        )
        service.musicPlayer?.setQueue(0, listOf(track), false)
        return
    }

    val service = FenbeNorService.instance
    val playerController = service?.musicPlayer
    val currentTrack = playerController?.nowPlayingFlow?.value

    // The title match ignores case, and only positive durations are stored in durationByKey.
    if (currentTrack != null && currentTrack.title.equals(title, ignoreCase = true)) {
        MusicPlayerController.MediaFiles.removeBrokenEntries(activity, currentTrack.videoId)
        avatarByTitle.put(songKey, currentTrack.videoId)
        if (currentTrack.duration > 0L) {
            durationByKey.put(songKey, currentTrack.duration)
        }
        FenbeNorService.instance
            ?.musicPlayer
            ?.setQueue(0, listOf(TrackItem(currentTrack.videoId, currentTrack.title, currentTrack.artist, currentTrack.thumbnailUrl, currentTrack.duration)), false)
        return
    }

    val sanitize: (String) -> String = { sanitizeQuery(it) }

    val sanitizedTitle = sanitize(title)
    val sanitizedArtist = sanitize(artist)
    // Example: title "Song" and artist "Band" give the queries "Song Band", "Song", "Band". An
    // empty artist leaves only "Song", and distinct drops repeats when title and artist are equal.
    val searchQueries = buildList {
        if (sanitizedTitle.isNotEmpty() && sanitizedArtist.isNotEmpty()) {
            add("$sanitizedTitle $sanitizedArtist")
        }
        if (sanitizedTitle.isNotEmpty()) {
            add(sanitizedTitle)
        }
        if (sanitizedArtist.isNotEmpty()) {
            add(sanitizedArtist)
        }
    }.distinct()

    val searcher = MediaExtractor2()
    var results: List<TrackItem> = emptyList()

    var index = 0
    // Queries are tried in order, each on the IO dispatcher, and the loop stops at the first
    // non-empty result.
    while (index < searchQueries.size) {
        results = withContext(Dispatchers.IO) { searchQuery(searcher, searchQueries[index]) }
        if (results.isNotEmpty()) {
            break
        }
        ++index
    }

    if (results.isEmpty()) {
        StringUtils.showToast(activity,R.string.toast_song_not_found,activity, Toast.LENGTH_SHORT)
    } else {
        val track = results.first()
        MusicPlayerController.MediaFiles.removeBrokenEntries(activity, track.videoId)
        avatarByTitle[songKey] = track.videoId
        if (track.duration > 0L) {
            durationByKey.put(songKey, track.duration)
        }
        FenbeNorService.instance?.musicPlayer?.setQueue(0, listOf(track), false)
    }
}

/**
 * Replaces Unicode other-symbol and unassigned characters with spaces, collapses whitespace runs
 * to one space and trims, so input made only of symbols becomes empty.
 */
fun sanitizeQuery(input: String): String {
    return input.replace(Regex("[\\p{So}\\p{Cn}]"), " ")
        .replace(Regex("\\s+"), " ")
        .trim()
}
