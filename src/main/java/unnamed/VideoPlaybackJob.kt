/*
 * Plays a track by id. A file already on disk plays at once, using metadata read from disk or from
 * the queue. Otherwise track info and stream URLs are resolved in parallel and the best URL is
 * loaded. In "stream" mode, or when storage is full, the track only streams; in any other mode it
 * also keeps a copy, either by recording the muxed stream while it plays or by downloading
 * separately when there is none. Every failure except cancellation ends in handlePlaybackError.
 */
package unnamed

import android.content.Context
import android.util.Log
import com.fenbenor.app.R
import com.fenbenor.app.data.model.NowPlaying
import com.fenbenor.app.data.model.TrackItem
import java.io.File
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class VideoPlaybackJob(
    private val player: MusicPlayerController,
    private val videoId: String
) {
    suspend fun run() {
        try {
            // A non-null result means the track is already stored, so this path makes no network
            // lookup.
            val cachedUri = withContext(Dispatchers.IO) { fetchStreamUri(player, videoId) }

            if (cachedUri != null) {
                val videoItem = withContext(Dispatchers.IO) { fetchVideoItem(player, videoId) }

                // Gaps are filled with placeholders: "Unknown" text, the standard thumbnail URL
                // for the id, zero duration and an empty streamUrl, since playback comes from the
                // local URI.
                player.nowPlayingState.value = NowPlaying(
                    videoId = videoId,
                    title = videoItem?.title ?: "Unknown",
                    artist = videoItem?.channelName ?: "Unknown",
                    thumbnailUrl = videoItem?.thumbnailUrl ?: "https://i.ytimg.com/vi/$videoId/hqdefault.jpg",
                    streamUrl = "",
                    duration = videoItem?.duration ?: 0,
                    isLiked = player.nowPlayingState.value?.let { it.videoId == videoId && it.isLiked } == true
                )

                player.playLocalUri(cachedUri)
            } else {
                // coroutineScope runs both lookups at once and returns only when both have
                // finished. An early return below therefore still waits for the stream lookup, and
                // a failure in either lookup cancels the other and reaches the catch below.
                coroutineScope {
                    val trackInfoDeferred = async(Dispatchers.IO) {
                        loadTrackInfo(player, videoId)
                    }
                    val streamUrlsDeferred = async(Dispatchers.IO) {
                        loadStreamUrls(player, videoId)
                    }

                    val trackInfo = trackInfoDeferred.await()
                    // Missing info is reported before the streams are even awaited.
                    if (trackInfo == null) {
                        player.handlePlaybackError("Could not load video info")
                        return@coroutineScope
                    }

                    val streams = streamUrlsDeferred.await()
                    // Prefer the HLS stream, then the muxed stream, then the audio-only stream
                    val playUrl = streams.hlsUrl ?: streams.muxedUrl ?: streams.audioUrl
                    // The message depends on whether the current queue entry is a podcast. An
                    // index outside the queue counts as not an episode.
                    if (playUrl == null) {
                        val isEpisode = player.queueState.value.getOrNull(player.queueIndex)?.isPodcast == true
                        player.handlePlaybackError(
                            player.appContext.getString(
                                if (isEpisode) R.string.player_episode_unavailable
                                else R.string.player_queue_unavailable
                            )
                        )
                        return@coroutineScope
                    }

                    player.nowPlayingState.value = NowPlaying(
                        videoId = videoId,
                        title = trackInfo.title,
                        artist = trackInfo.channelName,
                        thumbnailUrl = trackInfo.thumbnailUrl,
                        streamUrl = playUrl,
                        duration = trackInfo.duration,
                        // The same track stays liked, so the play is counted once.
                        isLiked = player.nowPlayingState.value?.let { it.videoId == videoId && it.isLiked } == true
                    )

                    val ctx = player.appContext
                    val prefs = ctx.getSharedPreferences("fenbenor_prefs", Context.MODE_PRIVATE)
                    // An absent setting counts as "stream". Any other stored value falls through
                    // to the saving path.
                    val playbackMode = prefs.getString("playback_mode", "stream")

                    if (playbackMode == "stream") {
                        withContext(Dispatchers.IO) { prepareStream(player, trackInfo) }
                        player.selectMuxedQuality(streams)
                        // The flag says whether a muxed stream exists, not whether playUrl is that
                        // stream. With both HLS and muxed present it is true while the HLS URL
                        // plays.
                        player.loadMedia(playUrl, streams.muxedUrl != null)
                        return@coroutineScope
                    }

                    val storageFull = withContext(Dispatchers.IO) { isStorageFull(player) }
                    // When storage is full the mode is switched and the track then plays exactly
                    // as in stream mode.
                    if (storageFull) {
                        Log.d("MusicPlayer", "[DOWNLOAD] Storage limit reached, switching to stream")
                        withContext(Dispatchers.Main) { switchToStream(player) }
                        withContext(Dispatchers.IO) { prepareStream(player, trackInfo) }
                        player.selectMuxedQuality(streams)
                        player.loadMedia(playUrl, streams.muxedUrl != null)
                        return@coroutineScope
                    }

                    // A stored null also falls back to "mp4".
                    val downloadFormat = prefs.getString("download_format", "mp4") ?: "mp4"

                    val muxedUrl = streams.muxedUrl
                    if (muxedUrl != null) {
                        // The id is marked as recording and the download is launched in the
                        // player's scope. Playback therefore starts without waiting, and the
                        // download can outlive this job.
                        player.recordingIds.add(videoId)
                        player.loadMedia(playUrl, true)
                        player.scope.launch(Dispatchers.IO) {
                            downloadTrack(player, downloadFormat, videoId, muxedUrl, trackInfo)
                        }
                    } else {
                        // Here the download finishes before playback is started.
                        withContext(Dispatchers.IO) { downloadFallback(player, trackInfo) }
                        player.loadMedia(playUrl, false)
                    }
                }
            }
        } catch (e: CancellationException) {
            // Cancellation is rethrown so that a cancelled job is not reported as a playback
            // error.
            throw e
        } catch (e: Exception) {
            // Any other exception from either branch goes through handlePlaybackError with its
            // message and is logged.
            player.handlePlaybackError("Error: ${e.message}")
            Log.e("MusicPlayer", "playVideo exception", e)
        }
    }
}

// The job's steps, on the controller's own lookups, resolver and downloads.
private fun fetchStreamUri(player: MusicPlayerController, videoId: String) = player.findLocalMedia(videoId)

/** Stored metadata, else the queue entry of the id. */
private fun fetchVideoItem(player: MusicPlayerController, videoId: String) =
    player.readTrackMetadata(File(player.getMediaDir(), "$videoId.json"), videoId)
        ?: player.queueState.value.firstOrNull { it.videoId == videoId }

/** A link resolves as the id read from it, a bare id as it is. */
private fun streamId(videoId: String) =
    if (videoId.startsWith("http")) MediaExtractor2.extractVideoId(videoId) ?: videoId else videoId

/**
 * Both loaders pass the id through streamId, so a link and its bare id resolve to the same track.
 */
private suspend fun loadTrackInfo(player: MusicPlayerController, videoId: String) =
    TrackInfoFetcher(streamId(videoId), player.extractor).fetch()

private suspend fun loadStreamUrls(player: MusicPlayerController, videoId: String) =
    player.extractor.resolveStreams(streamId(videoId))

/** A streamed track keeps its metadata without a media file, so later lookups know it. */
private fun prepareStream(player: MusicPlayerController, trackInfo: TrackItem) = player.saveMetadata(trackInfo, null)

private fun isStorageFull(player: MusicPlayerController) = player.isStorageFull()

/**
 * The mode is persisted, so later plays also skip saving until the setting changes.
 */
private fun switchToStream(player: MusicPlayerController) =
    player.appContext.getSharedPreferences("fenbenor_prefs", Context.MODE_PRIVATE).edit().putString("playback_mode", "stream").apply()

/** Saves the track from the URL it plays (TrackLoadContinuation: M4A for "audio", else MP4; then it stops recording). */
private suspend fun downloadTrack(player: MusicPlayerController, format: String, videoId: String, url: String, trackInfo: TrackItem) =
    coroutineScope { (TrackLoadContinuation(format, player, videoId, url, trackInfo, null) as suspend CoroutineScope.() -> Unit)(this) }

/** Without a muxed stream nothing records while playing: the track downloads on its own in the download format. */
private fun downloadFallback(player: MusicPlayerController, trackInfo: TrackItem) =
    player.downloadTrack(trackInfo.videoId, null, null, trackInfo)
