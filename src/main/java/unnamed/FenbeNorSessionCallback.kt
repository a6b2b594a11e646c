/*
 * Turns media-session commands (transport controls, ratings, custom actions, media-id and search
 * requests) into calls on the service's music player, then refreshes the session's playback state
 * and notification. Prefixed media ids are resolved into a track list from the repository, the
 * recommendation engine, the extractor or a podcast fetch. playInQueue then starts the wanted
 * video inside that list, and playFallback plays it alone if that fails. Last-played track fields
 * are read from the service prefs on play and prepare. The static skipAutoplay flag is set by
 * onPlayFromSearch and cleared by the next onPlay that reaches it.
 */
package unnamed

import android.app.Service
import android.os.Bundle
import android.support.v4.media.RatingCompat
import android.support.v4.media.session.MediaSessionCompat
import android.util.Log
import com.fenbenor.app.data.model.TrackItem
import com.fenbenor.app.service.FenbeNorService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.first

/**
 * Keeps no state of its own; each callback reaches the player, prefs, repository and coroutine
 * scope through the service.
 */
class FenbeNorSessionCallback(val service: FenbeNorService) : MediaSessionCompat.Callback() {

    /**
     * Has three paths: resume the loaded player, swallow one play after a search, or rebuild a
     * queue from saved prefs (or autoplay).
     */
    override fun onPlay() {
        Log.d(TAG, "onPlay")
        val state = service.musicPlayer.player.playbackState
        if (state == androidx.media3.common.Player.STATE_READY || state == androidx.media3.common.Player.STATE_BUFFERING) {
            service.musicPlayer.player.play()
        } else if (FenbeNorService.skipAutoplay) {
            FenbeNorService.skipAutoplay = false
            return
        } else {
            // Rebuilds a one-track queue from the saved last-played fields; missing text fields
            // become "" and a missing duration becomes 0.
            val lastId = service.prefs.getString("auto_resume_video_id", null)
            if (lastId != null) {
                val title = service.prefs.getString("auto_resume_title", "") ?: ""
                val artist = service.prefs.getString("auto_resume_artist", "") ?: ""
                val thumb = service.prefs.getString("auto_resume_thumbnail", "") ?: ""
                val duration = service.prefs.getLong("auto_resume_duration", 0L)
                Log.d(TAG, "onPlay: resuming last played: $title")
                service.musicPlayer.setQueue(0, listOf(TrackItem(lastId, title, artist, thumb, duration)), isShuffle = false)
            } else {
                service.handleAutoplay()
            }
        }
        // Runs after every branch except the skipAutoplay return.
        service.updatePlaybackState()
        service.updateNotification()
    }

    override fun onPause() {
        service.musicPlayer.player.pause()
        service.updatePlaybackState()
        service.updateNotification()
    }

    override fun onSkipToNext() {
        val queue = service.musicPlayer.queueFlow.value
        Log.d(TAG, "onSkipToNext CALLED - queue size: ${queue.size}, index: ${service.musicPlayer.queueIndex}")
        // The queue size and index are only logged; playNext decides what plays.
        service.musicPlayer.playNext()
    }

    override fun onSkipToPrevious() {
        Log.d(TAG, "onSkipToPrevious CALLED")
        val musicPlayer = service.musicPlayer
        val pos = musicPlayer.player.currentPosition
        // Past 3000 ms the current track restarts: at 4500 ms it seeks to 0, at 2000 ms it moves
        // to the previous item.
        if (pos > 3000L) {
            musicPlayer.player.seekTo(0L)
        } else {
            val queue = musicPlayer.queueFlow.value
            if (queue.isNotEmpty()) {
                var prev = musicPlayer.queueIndex - 1
                // Wraps from the first item to the last: index 0 in a five-track queue becomes 4.
                if (prev < 0) prev = queue.size - 1
                musicPlayer.queueIndex = prev
                // The retry count is reset before playVideo so counting starts at zero for the
                // newly chosen track.
                musicPlayer.retryCount = 0
                musicPlayer.playVideo(queue[prev].videoId)
            }
        }
    }
    override fun onSkipToQueueItem(id: Long) {
        val queue = service.musicPlayer.queueFlow.value
        // The session queue-item id is used directly as the queue index; ids outside the current
        // queue are ignored.
        val index = id.toInt()
        if (index in queue.indices) {
            // Re-sets the same list with the chosen start index instead of seeking inside it.
            service.musicPlayer.setQueue(index, queue, isShuffle = false)
        }
    }

    override fun onSeekTo(pos: Long) {
        service.musicPlayer.player.seekTo(pos)
        service.updatePlaybackState()
    }

    /**
     * Any rating that is not a heart style with the heart set is treated as an unlike. The
     * in-memory track, metadata, state and notification change first; the stored liked song is
     * written later in the service scope.
     */
    override fun onSetRating(rating: RatingCompat?) {
        if (rating == null) return
        val nowPlaying = service.musicPlayer.nowPlayingFlow.value ?: return
        val liked = rating.ratingStyle == RatingCompat.RATING_HEART && rating.hasHeart()
        Log.d(TAG, "onSetRating: hearted=$liked for ${nowPlaying.title}")
        service.musicPlayer.updateNowPlayingLiked(liked)
        service.updateNowPlayingMetadata()
        service.updatePlaybackState()
        service.updateNotification()
        service.serviceScope.launch {
            // Stored from the track captured before launch, so a track change in the meantime does
            // not alter which song is stored.
            service.updateLikedSong(liked, nowPlaying)
        }
    }

    /**
     * Like and unlike follow the same steps as onSetRating; the lyrics action only passes a header
     * string to the metadata update when the current track has lyrics; other actions do nothing.
     */
    override fun onCustomAction(action: String?, extras: Bundle?) {
        if (action == "com.fenbenor.app.ACTION_LIKE" || action == "com.fenbenor.app.ACTION_UNLIKE") {
            val nowPlaying = service.musicPlayer.nowPlayingFlow.value ?: return
            val liked = action == "com.fenbenor.app.ACTION_LIKE"
            service.musicPlayer.updateNowPlayingLiked(liked)
            service.updateNowPlayingMetadata()
            service.updatePlaybackState()
            service.updateNotification()
            service.serviceScope.launch { service.updateLikedSong(liked, nowPlaying) }
        } else if (action == "com.fenbenor.app.ACTION_LYRICS") {
            val nowPlaying = service.musicPlayer.nowPlayingFlow.value ?: return
            if (nowPlaying.lyrics != null) {
                service.updateNowPlayingMetadata("--- Lyrics ---")
            }
        }
    }

    /**
     * Position is saved before pausing, and the foreground notification is removed; the player
     * itself is only paused.
     */
    override fun onStop() {
        service.savePlaybackPosition()
        service.musicPlayer.player.pause()
        service.stopForeground(Service.STOP_FOREGROUND_REMOVE)
    }

    /**
     * Loads the saved last track only when nothing is now playing, so preparing never replaces a
     * loaded track; it does not call play.
     */
    override fun onPrepare() {
        Log.d(TAG, "onPrepare")
        val lastId = service.prefs.getString("auto_resume_video_id", null)
        if (lastId != null && service.musicPlayer.nowPlayingFlow.value == null) {
            val title = service.prefs.getString("auto_resume_title", "") ?: ""
            val artist = service.prefs.getString("auto_resume_artist", "") ?: ""
            val thumb = service.prefs.getString("auto_resume_thumbnail", "") ?: ""
            val duration = service.prefs.getLong("auto_resume_duration", 0L)
            Log.d(TAG, "onPrepare: loading last played: $title")
            service.musicPlayer.setQueue(0, listOf(TrackItem(lastId, title, artist, thumb, duration)), isShuffle = false)
        }
    }

    override fun onPlayFromMediaId(mediaId: String?, extras: Bundle?) {
        mediaId ?: return
        Log.d(TAG, "onPlayFromMediaId: $mediaId")
        // A pending next-queue job is cancelled first so it cannot overwrite the queue this
        // request builds.
        service.nextQueueJob?.cancel()
        // A queue sent in the extras wins; otherwise the media id names the source.
        service.serviceScope.launch {
            playbackQueueLoader(extras, service, mediaId, this@FenbeNorSessionCallback)
        }
    }

    // Media ids are "<SOURCE_PREFIX>[<source key>:]<videoId>"; the source decides which queue the video starts in.
    suspend fun handleSourcedPlay(mediaId: String) {
        // Any exception while loading a source lands in the catch below, which still plays the
        // video on its own.
        try {
            when {
                mediaId.startsWith("PLAY_DL:") -> {
                    val vid = mediaId.removePrefix("PLAY_DL:")
                    // Downloaded tracks form the queue; the id after the prefix picks the start
                    // track.
                    val tracks = MusicPlayerController.loadDownloadedTracks(service)
                    playInQueue(vid, tracks)
                }
                mediaId.startsWith("PLAY_PL:") -> {
                    val rest = mediaId.removePrefix("PLAY_PL:")
                    val colonIdx = rest.indexOf(':')
                    // Without a key separator the whole remainder is taken as the video id.
                    if (colonIdx < 0) { playFallback(rest); return }
                    val playlistIdStr = rest.substring(0, colonIdx)
                    // A non-numeric playlist key drops the queue: "PLAY_PL:abc:xyz" plays "xyz"
                    // alone.
                    val playlistId = playlistIdStr.toLongOrNull() ?: run {
                        playFallback(rest.substring(colonIdx + 1)); return
                    }
                    val vid = rest.substring(colonIdx + 1)
                    val entities = service.repository.playlistDao.getPlaylistSongs(playlistId)
                    val tracks = entities.map { TrackItem(it.videoId, it.title, it.artist, it.thumbnailUrl, it.duration) }
                    playInQueue(vid, tracks)
                }
                mediaId.startsWith("PLAY_LIKED:") -> {
                    val vid = mediaId.removePrefix("PLAY_LIKED:")
                    val liked = service.repository.getLikedSongs().first()
                    val tracks = liked.map { TrackItem(it.videoId, it.title, it.artist, it.thumbnailUrl, it.duration) }
                    playInQueue(vid, tracks)
                }
                mediaId.startsWith("PLAY_RECO:") -> {
                    val vid = mediaId.removePrefix("PLAY_RECO:")
                    // The recommendation source comes from prefs and defaults to "liked_styles"
                    // when unset.
                    val source = service.prefs.getString("reco_source", "liked_styles") ?: "liked_styles"
                    val tracks = service.recommendationEngine.loadTracks(source, service)
                    playInQueue(vid, tracks)
                }
                mediaId.startsWith("PLAY_MP:") -> {
                    val vid = mediaId.removePrefix("PLAY_MP:")
                    // The queue is the 50 most played songs.
                    val mostPlayed = service.repository.likedSongDao.getMostPlayedSongs(50)
                    val tracks = mostPlayed.map { TrackItem(it.videoId, it.title, it.artist, it.thumbnailUrl, it.duration) }
                    playInQueue(vid, tracks)
                }
                mediaId.startsWith("PLAY_REC:") -> {
                    val vid = mediaId.removePrefix("PLAY_REC:")
                    // The queue is the 20 most recently liked songs.
                    val recent = service.repository.getRecentLikedSongs(20)
                    val tracks = recent.map { TrackItem(it.videoId, it.title, it.artist, it.thumbnailUrl, it.duration) }
                    playInQueue(vid, tracks)
                }
                mediaId.startsWith("PLAY_AR:") -> {
                    val rest = mediaId.removePrefix("PLAY_AR:")
                    val colonIdx = rest.indexOf(':')
                    if (colonIdx < 0) { playFallback(rest); return }
                    // The artist name ends at the first colon, so "PLAY_AR:A:B:v" gives artist "A"
                    // and video id "B:v".
                    val artistName = rest.substring(0, colonIdx)
                    val vid = rest.substring(colonIdx + 1)
                    val artistSongs = service.repository.getLikedSongsByArtist(artistName)
                    val tracks = artistSongs.map { TrackItem(it.videoId, it.title, it.artist, it.thumbnailUrl, it.duration) }
                    playInQueue(vid, tracks)
                }
                mediaId.startsWith("PLAY_SR:") -> {
                    val rest = mediaId.removePrefix("PLAY_SR:")
                    val colonIdx = rest.indexOf(':')
                    if (colonIdx < 0) { playFallback(rest); return }
                    val query = rest.substring(0, colonIdx)
                    val vid = rest.substring(colonIdx + 1)
                    // The query is saved to history before the fetch, so it stays saved even when
                    // the fetch throws.
                    service.saveSearchHistoryOnPick(query)
                    val fresh = service.extractor.fetchWithOptions(query, amount = 50)
                    // The fetched 50 results are filtered by duration; if the picked video is
                    // filtered out, playInQueue puts it in front of the rest.
                    val filtered = service.filterByDuration(fresh)
                    playInQueue(vid, filtered)
                }
                mediaId.startsWith("PLAY_PC:") -> {
                    val rest = mediaId.removePrefix("PLAY_PC:")
                    val colonIdx = rest.indexOf(':')
                    if (colonIdx < 0) { playFallback(rest); return }
                    val channelInfo = rest.substring(0, colonIdx)
                    val vid = rest.substring(colonIdx + 1)
                    // channelInfo is "channelId|filter"; without a '|' the filter is empty. The two
                    // parts go to fetchPodcastChannel as (filter, channelId).
                    val parts = channelInfo.split("|", limit = 2)
                    val channelName = parts[0]
                    val channelId = if (parts.size > 1) parts[1] else ""
                    // The fetch runs on the IO dispatcher; only the episode list from its result
                    // is used.
                    val (_, episodes) = withContext(Dispatchers.IO) {
                        fetchPodcastChannel(channelId, channelName)
                    }
                    // The episode's published text fills the artist slot, and every episode is
                    // marked as a podcast.
                    val tracks = episodes.map { TrackItem(it.videoId, it.title, it.publishedText, it.thumbnailUrl, it.duration, isPodcast = true) }
                    playInQueue(vid, tracks)
                }
                else -> {
                    // An unknown prefix means the whole media id is played as a video id.
                    playFallback(mediaId)
                }
            }
        } catch (e: Exception) {
            Log.e(TAG, "handleSourcedPlay error for '$mediaId': ${e.message}")
            // Drops the source prefix, and for keyed sources also the key before the next colon:
            // "PLAY_LIKED:abc" and "PLAY_SR:query:abc" both play "abc".
            val rest = mediaId.substringAfter(':', mediaId)
            // Keyed sources carry an extra key segment, so they need a second cut.
            val keyed = listOf("PLAY_PL:", "PLAY_AR:", "PLAY_SR:", "PLAY_PC:").any { mediaId.startsWith(it) }
            playFallback(if (keyed) rest.substringAfter(':', rest) else rest)
        }
    }

    /**
     * Finds the requested video in the list. With tracks [a, b, c], "b" starts at index 1; "x"
     * gives [x, a, b, c] starting at 0; an empty list plays "x" alone.
     */
    fun playInQueue(vid: String, tracks: List<TrackItem>) {
        val index = tracks.indexOfFirst { it.videoId == vid }
        if (index >= 0) {
            service.musicPlayer.setQueue(index, tracks, isShuffle = false)
        } else if (tracks.isNotEmpty()) {
            // The placeholder has an empty title and artist, a thumbnail address built from the
            // video id and a zero duration.
            val localTrack = TrackItem(vid, "", "", "https://i.ytimg.com/vi/$vid/hqdefault.jpg", 0L)
            service.musicPlayer.setQueue(0, listOf(localTrack) + tracks, isShuffle = false)
        } else {
            playFallback(vid)
        }
    }

    /**
     * Plays the single video at once; filling related tracks runs in a separate coroutine and is
     * not awaited.
     */
    fun playFallback(vid: String) {
        service.musicPlayer.playVideo(vid)
        service.serviceScope.launch { service.fillRelatedIfNeeded(vid) }
    }

    override fun onPlayFromSearch(query: String?, extras: Bundle?) {
        // A null or blank query skips the search and goes straight to autoplay.
        if (query.isNullOrBlank()) {
            service.handleAutoplay()
            return
        }

        Log.d(TAG, "onPlayFromSearch: $query")
        service.nextQueueJob?.cancel()
        service.serviceScope.launch {
            try {
                // Only the top search result is requested, so the new queue holds at most that one
                // song.
                val songs = service.extractor.fetchWithOptions(query, amount = 1)
                if (songs.isNotEmpty()) {
                    // Set before the queue is replaced, so the next onPlay that finds the player
                    // not ready returns without resuming the saved track or autoplaying.
                    FenbeNorService.skipAutoplay = true
                    service.musicPlayer.setQueue(0, songs, isShuffle = false)
                    // Runs in the same coroutine after setQueue, so related tracks are added
                    // behind the found song.
                    service.fillRelatedIfNeeded(songs.first().videoId)
                } else {
                    service.handleAutoplay()
                }
            } catch (e: Exception) {
                Log.e(TAG, "onPlayFromSearch error: ${e.message}")
                // A failed search falls back to autoplay, as an empty result does.
                service.handleAutoplay()
            }
        }
    }

    private companion object {
        const val TAG = "FenbeNorService"
    }
}
