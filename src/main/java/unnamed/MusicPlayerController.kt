/*
 * Plays a queue of tracks on an ExoPlayer and saves tracks to device storage. A play request first
 * shows stored JSON metadata, then plays a local copy if one is found; otherwise it extracts
 * stream qualities off the main thread, picks one by the saved quality preference and streams it.
 * Player listener events feed back into the queue: a finished track advances to the next, and an
 * error records the track as broken and auto-skips up to a limit. Downloads run on IO and either
 * keep only the audio as M4A or remux the whole MP4 into shared storage, then write a metadata
 * JSON that later lookups use to find the file. State is exposed through StateFlows, and outward
 * events through nullable callback fields.
 */
package unnamed

import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.media.MediaCodec
import android.media.MediaExtractor
import android.media.MediaFormat
import android.media.MediaMuxer
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.util.Log
import androidx.media3.common.AudioAttributes
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.datasource.DefaultHttpDataSource
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.source.ProgressiveMediaSource
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.fenbenor.app.R
import com.fenbenor.app.data.model.NowPlaying
import com.fenbenor.app.data.model.TrackItem
import com.fenbenor.app.service.FenbeNorService
import java.io.File
import java.io.FileOutputStream
import java.nio.ByteBuffer
import java.util.LinkedHashMap
import java.util.LinkedHashSet
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

/**
 * Takes the service only to get its application context; the player, HTTP client and coroutine
 * scope belong to this object and are torn down together by release.
 */
/** Gets (success, saved file name or error text) when a download ends. */
typealias DownloadListener = (Boolean, String) -> Any?

class MusicPlayerController(
    service: FenbeNorService
) {

    companion object {
        /**
         * Extensions recognised for saved media; the lookups below spell out the same three in the
         * same order, mp4 first.
         */
        val MEDIA_EXTENSIONS = listOf("mp4", "mp3", "m4a")

        @JvmField
        val supportedExtensions = MEDIA_EXTENSIONS

        /** The media-file helpers (folders, lookups, saved tracks) of AppUtils. */
        @JvmField
        val MediaFiles = AppUtils.Companion

        /** The saved tracks that the DOWNLOADS browse node and PLAY_DL: queues list. */
        @JvmStatic
        fun getDownloadedTracks(context: Context): List<TrackItem> = AppUtils.loadLocalTracks(context)

        @JvmStatic
        fun loadDownloadedTracks(context: Context): List<TrackItem> = AppUtils.loadLocalTracks(context)

        /** The two saves of a track that records while it plays (TrackLoadContinuation). */
        @JvmStatic
        fun downloadM4a(player: MusicPlayerController, videoId: String, url: String, item: TrackItem) = player.downloadAsM4a(videoId, url, item)

        @JvmStatic
        fun downloadAsMp4(player: MusicPlayerController, videoId: String, url: String, item: TrackItem) = player.downloadAsMp4(videoId, url, item)
    }

    @JvmField val appContext = service.applicationContext
    val extractor = MediaExtractor2()
    private val gson = Gson()
    internal val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    /**
     * Shared by all downloads. OkHttp's read timeout bounds each single read stall, not the whole
     * transfer, so long files can still finish.
     */
    private val httpClient = OkHttpClient.Builder()
        .connectTimeout(15, TimeUnit.SECONDS)
        .readTimeout(120, TimeUnit.SECONDS)
        .followRedirects(true)
        .followSslRedirects(true)
        .build()

    val pcmBuffer = ResamplingWavEncoder()
    /**
     * Built with a renderers factory that receives this controller. The true flag makes the player
     * handle audio focus, and playback pauses when audio output becomes noisy, such as on a
     * headphone unplug.
     */
    @JvmField
    val player: ExoPlayer = ExoPlayer.Builder(appContext, AudioTapRenderersFactory(this, appContext))
        .setAudioAttributes(
            AudioAttributes.Builder()
                .setContentType(C.AUDIO_CONTENT_TYPE_MUSIC)
                .setUsage(C.USAGE_MEDIA)
                .build(),
            true
        )
        .setHandleAudioBecomingNoisy(true)
        .build()

    private val _nowPlaying = MutableStateFlow<NowPlaying?>(null)
    val nowPlaying = _nowPlaying.asStateFlow()
    val nowPlayingFlow get() = nowPlaying
    val nowPlayingState get() = _nowPlaying

    private val _isPlaying = MutableStateFlow(false)
    val isPlaying = _isPlaying.asStateFlow()
    val playingFlow get() = isPlaying

    private val _isLoading = MutableStateFlow(false)
    val isLoading = _isLoading.asStateFlow()
    val isBuffering get() = isLoading
    /** The loading flag as the service's loop (runServicePlayback) follows it: each change hands on the error. */
    val state get() = isLoading

    private val _error = MutableStateFlow<String?>(null)
    val error = _error.asStateFlow()
    val playbackError get() = error

    private val _queue = MutableStateFlow<List<TrackItem>>(emptyList())
    val queue = _queue.asStateFlow()
    val queueFlow get() = queue
    val queueState get() = _queue

    /**
     * Position of the current track in _queue; -1 means none, so the first playNext call starts at
     * index 0.
     */
    var queueIndex = -1

    /**
     * Ids that getSourceLabelFor reports as recordings instead of as storage or stream sources.
     */
    @JvmField val recordingIds = mutableSetOf<String>()

    /**
     * URL of the quality picked by selectMuxedQuality or switchQuality; when set, it overrides the
     * URL that loadMedia is given.
     */
    private var resolvedUrl: String? = null
    /**
     * Error counter for auto-skip in handlePlaybackError; set back to zero in setQueue.
     */
    var skipCount = 0
    var retryCount: Int
        get() = skipCount
        set(value) { skipCount = value }
    /**
     * Latest playVideo coroutine, cancelled when a newer request starts or on release.
     */
    private var loadJob: Job? = null

    var onTrackEnded: (() -> Unit)? = null
    var onPlaybackStarted: ((String) -> Unit)? = null
    var onPlaybackError: ((String) -> Unit)? = null
    var onSkipFailed: ((String) -> Unit)? = null
    var onQueueEmpty: (() -> Unit)? = null
    var onQueueEnded: (() -> Unit)?
        get() = onQueueEmpty
        set(value) { onQueueEmpty = value }
    var onError: ((String) -> Unit)?
        get() = onPlaybackError
        set(value) { onPlaybackError = value }
    var onNowPlayingChanged: ((NowPlaying?) -> Unit)? = null
    var onIsPlayingChanged: ((Boolean) -> Unit)? = null

    init {
        player.addListener(object : Player.Listener {
            override fun onPlaybackStateChanged(playbackState: Int) {
                // READY is reached again after every rebuffer, so onPlaybackStarted can fire
                // several times for one track.
                if (playbackState == Player.STATE_READY) {
                    _nowPlaying.value?.videoId?.let { onPlaybackStarted?.invoke(it) }
                }

                // The end is reported before the queue advances, so the callback still sees the
                // finished track's state.
                if (playbackState == Player.STATE_ENDED) {
                    onTrackEnded?.invoke()
                    playNext()
                }
            }
            override fun onIsPlayingChanged(isPlaying: Boolean) {
                _isPlaying.value = isPlaying
                onIsPlayingChanged?.invoke(isPlaying)
            }
            override fun onPlayerError(error: PlaybackException) {
                // Falls back to the error code name, so handlePlaybackError always receives
                // non-null text.
                handlePlaybackError(error.message ?: error.errorCodeName)
            }
        })

        scope.launch {
            var lastId: String? = null
            _nowPlaying.collect { np ->
                if (np?.videoId != lastId) {
                    lastId = np?.videoId
                    onNowPlayingChanged?.invoke(np)
                }
            }
        }
    }

    private val _sourceLabel = MutableStateFlow<String?>(null)
    @get:JvmName("getSourceLabelState")
    val sourceLabel = _sourceLabel.asStateFlow()

    private val _availableQualities = MutableStateFlow<List<VideoQuality>>(emptyList())
    val availableQualities = _availableQualities.asStateFlow()
    val sourceLabelFlow get() = sourceLabel
    val qualityFlow get() = availableQualities

    /** The same player for Java callers that read it through a getter. */
    fun getPlayer(): ExoPlayer = player

    /** Length of the loaded item in ms, 0 while it is unknown. */
    fun getDuration(): Long = player.duration.coerceAtLeast(0L)

    /** The source label of the track now playing, or null when nothing is loaded. */
    fun formatLabel(): String? = _nowPlaying.value?.let { getSourceLabel() }

    fun setVideoQuality(quality: VideoQuality) = switchQuality(quality)

    fun getSourceLabel(): String {
        // Returns "?" when nothing is loaded.
        val videoId = _nowPlaying.value?.videoId ?: return "?"
        return getSourceLabelFor(videoId)
    }

    fun getSavedPosition(): Long = player.currentPosition.coerceAtLeast(0L)

    /**
     * Checks run in a fixed order and the first hit wins: the metadata's mediaFile found in shared
     * storage, a recording id, a file named after the id in the temp or extension folder, LIVE,
     * then either the waiting-to-record text when playback_mode is not stream or the current
     * quality label, defaulting to STREAM. Example: mediaFile "Song.m4a" found in storage gives
     * "M4A · Saugykla".
     */
    fun getSourceLabelFor(videoId: String): String {
        val metaFile = File(getMediaDir(), "$videoId.json")
        if (metaFile.exists()) {
            try {
                // A read or parse failure is swallowed and the file checks below still run.
                val json = gson.fromJson(metaFile.readText(), JsonObject::class.java)
                val mf = json.get("mediaFile")?.asString
                if (mf != null) {
                    val inStorage = AppUtils.findMediaUri(appContext, mf) != null
                    val ext = mf.substringAfterLast('.', "").uppercase()
                    if (inStorage) return "$ext · Saugykla"
                    if (videoId in recordingIds) return appContext.getString(R.string.player_recording)
                }
            } catch (_: Exception) {}
        }

        if (videoId in recordingIds) return appContext.getString(R.string.player_recording)

        val exts = listOf("mp4", "mp3", "m4a")
        for (ext in exts) {
            if (File(getTempDir(), "$videoId.$ext").exists()) return "${ext.uppercase()} · Saugykla"
            if (File(AppUtils.getExtensionDir(ext), "$videoId.$ext").exists()) return "${ext.uppercase()} · Saugykla"
        }
        if (player.isCurrentMediaItemLive) return "LIVE"

        val settingsMode = appContext.getSharedPreferences("fenbenor_prefs", Context.MODE_PRIVATE)
            .getString("playback_mode", "stream")
        // Any mode other than stream, including an unknown value, counts as waiting.
        val isWaiting = settingsMode != "stream"

        return if (isWaiting) appContext.getString(R.string.player_waiting_record)
        else _sourceLabel.value ?: "STREAM"
    }

    internal fun getMediaDir() = AppUtils.getMetadataDir(appContext)

    private fun getTempDir() = AppUtils.getMediaStorageDir(appContext)

    /**
     * The default limit of 5.0 GB gives 5.0 × 1024³ = 5368709120 bytes; reaching the limit exactly
     * already counts as full.
     */
    fun isStorageFull(): Boolean {
        val prefs = appContext.getSharedPreferences("fenbenor_prefs", Context.MODE_PRIVATE)
        val limitGb = prefs.getFloat("storage_limit_gb", 5.0f)
        return AppUtils.getStorageBytes(appContext) >= (limitGb * 1024 * 1024 * 1024).toLong()
    }

    /**
     * Missing fields default to Unknown, an empty thumbnail and zero duration; any read or parse
     * failure returns null, so callers can fall back.
     */
    internal fun readTrackMetadata(metaFile: File, videoId: String): TrackItem? {
        return try {
            val json = gson.fromJson(metaFile.readText(), JsonObject::class.java)
            TrackItem(
                videoId = videoId,
                title = json.get("title")?.asString ?: "Unknown",
                channelName = json.get("artist")?.asString ?: "Unknown",
                thumbnailUrl = json.get("thumbnailUrl")?.asString ?: "",
                duration = json.get("duration")?.asLong ?: 0
            )
        } catch (e: Exception) { null }
    }

    fun updateNowPlayingLiked(liked: Boolean) {
        _nowPlaying.value = _nowPlaying.value?.copy(isLiked = liked)
    }

    fun setNowPlayingFlag(liked: Boolean) = updateNowPlayingLiked(liked)

    fun setLive(isLive: Boolean) {
        // No effect when nothing is playing, because the copy is applied to a null value.
        _nowPlaying.value = _nowPlaying.value?.copy(isLive = isLive)
    }

    /** The last seconds of playback as WAV, or null until 3 s have been heard. */
    val audioBuffer: ByteArray? get() = captureAudioSnapshot()

    // Returns the buffered PCM audio as WAV once at least 3 seconds of 16-bit audio are available
    fun captureAudioSnapshot(): ByteArray? {
        val buf = pcmBuffer
        // Holding the buffer's lock keeps the array, write position and full flag consistent while
        // they are read and copied.
        synchronized(buf.lock) {
            val data = buf.ringBuffer
            if (data.isEmpty()) return null
            // Six bytes per frame rate and channel is three seconds of 2-byte samples; at 44100 Hz
            // stereo that is 44100 × 2 × 6 = 529200 bytes.
            val minBytes = buf.rate * buf.channels * 6
            val wrapped = buf.wrapped
            // Once the ring has wrapped, every byte is valid and the whole array counts; before
            // that, only the bytes up to the write position count.
            if ((if (wrapped) data.size else buf.writeOffset) < minBytes) return null
            // A wrapped ring holds the oldest audio from the write position to the end, so that
            // tail is copied first and the head after it. Example: size 10 and writePosition 4
            // give bytes 4..9 followed by 0..3.
            val ordered = if (wrapped) {
                val out = ByteArray(data.size)
                System.arraycopy(data, buf.writeOffset, out, 0, data.size - buf.writeOffset)
                System.arraycopy(data, 0, out, data.size - buf.writeOffset, buf.writeOffset)
                out
            } else {
                data.copyOf(buf.writeOffset)
            }
            return ResamplingWavEncoder.downmixAndResample(ordered, buf.rate, buf.channels)
        }
    }

    fun playVideo(videoId: String) {
        // Cancelling the earlier load means only the newest request goes on to update the flows;
        // the coroutine runs on the main thread and moves file lookup and extraction to IO.
        loadJob?.cancel()
        _isLoading.value = true
        _error.value = null

        loadJob = scope.launch {
            try {
                val metaFile = File(getMediaDir(), "$videoId.json")
                // Stored metadata fills nowPlaying before any lookup, so the title shows while a
                // stream is still resolving; without metadata the queue entry of this id fills it.
                val known = (if (metaFile.exists()) readTrackMetadata(metaFile, videoId) else null)
                    ?: _queue.value.firstOrNull { it.videoId == videoId }
                known?.let {
                    _nowPlaying.value = NowPlaying(
                        it.videoId, it.title, it.channelName, it.thumbnailUrl,
                        duration = it.duration,
                        streamUrl = ""
                    )
                }

                // The local copy, then the stream: VideoPlaybackJob, which also saves the track as it
                // plays when playback_mode is download.
                // It reports its own failures, and a newer request's cancellation is no error.
                VideoPlaybackJob(this@MusicPlayerController, videoId).run()
            } finally {
                // Runs on success, failure and early return alike, so the loading flag is cleared
                // on every path.
                _isLoading.value = false
            }
        }
    }

    /**
     * Clears any earlier choice, publishes the qualities, then reads video_quality (default 720p).
     * With audio, resolvedUrl stays null, so the muxed URL plays under an Audio label. With
     * heights 360, 480 and 1080, a 720p request picks 480 and 1080p picks 1080; with only 480 and
     * 720, a 360p request picks 480.
     */
    internal fun selectMuxedQuality(result: StreamUrls) {
        resolvedUrl = null
        val qualities = result.availableQualities
        _availableQualities.value = qualities
        val requested = appContext.getSharedPreferences("fenbenor_prefs", Context.MODE_PRIVATE)
            .getString("video_quality", "720p") ?: "720p"
        if (requested == "audio") {
            _sourceLabel.value = "Audio"
            return
        }
        if (qualities.isNotEmpty()) {
            // Any value other than 1080p or 360p, including 720p itself, targets 720.
            val targetHeight = when (requested) {
                "1080p" -> 1080
                "360p" -> 360
                else -> 720
            }
            // Exact match first, then the best one below the target, then the lowest available
            val quality = qualities.firstOrNull { it.height == targetHeight }
                ?: qualities.filter { it.height <= targetHeight }.maxByOrNull { it.height }
                ?: qualities.minByOrNull { it.height }
            if (quality != null) {
                resolvedUrl = quality.url
                _sourceLabel.value = quality.label
                Log.d("MusicPlayer", "Selected muxed quality: ${quality.label} (requested: $requested)")
                return
            }
        }
        // When no quality list exists but a muxed URL does, only the label is set; resolvedUrl
        // stays null.
        if (result.muxedUrl != null) {
            _sourceLabel.value = "360p"
        }
    }

    /**
     * Search order: the mediaFile named in metadata via shared storage, then, for each of mp4, mp3
     * and m4a, the public extension folder, the temp folder and the fallback folder. Files of
     * 10000 bytes or less are skipped, and null means nothing matched.
     */
    internal fun findLocalMedia(videoId: String): Uri? {
        val metaFile = File(getMediaDir(), "$videoId.json")
        if (metaFile.exists()) {
            try {
                val mf = gson.fromJson(metaFile.readText(), JsonObject::class.java).get("mediaFile")?.asString
                if (mf != null) {
                    val uri = AppUtils.findMediaUri(appContext, mf)
                    if (uri != null) return uri
                }
            } catch (_: Exception) {}
        }
        for (ext in listOf("mp4", "mp3", "m4a")) {
            val publicFile = File(AppUtils.getExtensionDir(ext), "$videoId.$ext")
            if (publicFile.exists() && publicFile.length() > 10000L) return Uri.fromFile(publicFile)
            val tempFile = File(getTempDir(), "$videoId.$ext")
            if (tempFile.exists() && tempFile.length() > 10000L) return Uri.fromFile(tempFile)
            val fallbackFile = File(AppUtils.getAppMusicDir(), "$videoId.$ext")
            if (fallbackFile.exists() && fallbackFile.length() > 10000L) return Uri.fromFile(fallbackFile)
        }
        return null
    }

    internal fun playLocalUri(uri: Uri) {
        // Stopping and clearing first drops the previous item, so the new one starts fresh.
        player.stop()
        player.clearMediaItems()
        player.setMediaItem(MediaItem.fromUri(uri))
        player.prepare()
        player.play()
    }

    /**
     * resolvedUrl wins over the passed url. Proxy URLs go in as plain media items. URLs containing
     * /videoplayback with useProgressive set get an explicit progressive source over the default
     * HTTP data source. Everything else is a plain media item, left to the player's default source
     * choice.
     */
    internal fun loadMedia(url: String, useProgressive: Boolean) {
        player.stop()
        player.clearMediaItems()
        val streamUrl = resolvedUrl ?: url
        val isProxy = streamUrl.contains("/api/proxy-stream")
        val isVideoPlayback = streamUrl.contains("/videoplayback")
        if (isProxy) {
            player.setMediaItem(MediaItem.fromUri(streamUrl))
        } else if (isVideoPlayback && useProgressive) {
            val source = ProgressiveMediaSource.Factory(DefaultHttpDataSource.Factory())
                .createMediaSource(MediaItem.fromUri(streamUrl))
            player.setMediaSource(source)
        } else {
            player.setMediaItem(MediaItem.fromUri(streamUrl))
        }
        player.prepare()
        player.play()
    }

    /**
     * Records the failing queue entry in a separate preference file as "id:timestamp", so a repeat
     * failure adds a new entry rather than a duplicate. The set from getStringSet is copied before
     * editing, because SharedPreferences does not allow changing the returned instance.
     */
    internal fun handlePlaybackError(message: String) {
        Log.e("MusicPlayer", message)
        _isLoading.value = false
        // When queueIndex is -1 or out of range, getOrNull yields null and nothing is recorded.
        val videoId = _queue.value.getOrNull(queueIndex)?.videoId
        if (videoId != null) {
            val prefs = appContext.getSharedPreferences("fenbenor_broken_songs", Context.MODE_PRIVATE)
            val brokenIds = prefs.getStringSet("broken_ids", LinkedHashSet())?.toMutableSet() ?: LinkedHashSet()
            brokenIds.add("$videoId:${System.currentTimeMillis()}")
            prefs.edit().putStringSet("broken_ids", brokenIds).apply()
        }
        // Pre-increment means the first and second errors since setQueue skip and the third is
        // reported. A single-track queue never auto-skips. Example: in a queue of 5, the third
        // error sets skipCount to 3 and calls onPlaybackError.
        if (++skipCount < 3 && _queue.value.size > 1) {
            Log.w("MusicPlayer", "Auto-skipping unplayable song ($skipCount/3)")
            playNext()
        } else {
            _error.value = message
            onPlaybackError?.invoke(message)
        }
    }

    /**
     * Resolves the track's stream, then downloads it as [format] ("audio" keeps an M4A, "mp4" the
     * whole video; null follows the download_format setting). The listener gets the outcome. A
     * [track] handed on names the file where the id is in no queue or store.
     */
    @JvmOverloads
    fun downloadTrack(videoId: String, listener: DownloadListener?, format: String?, track: TrackItem? = null) {
        scope.launch {
            val streams = try {
                withContext(Dispatchers.IO) { extractor.resolveStreams(videoId) }
            } catch (e: Exception) { null }
            val url = streams?.muxedUrl ?: streams?.audioUrl
            if (url == null) {
                listener?.invoke(false, "No streams found")
                return@launch
            }
            download(videoId, listener, url, format, track)
        }
    }

    fun download(videoId: String, listener: DownloadListener?, streamUrl: String?, format: String? = null, track: TrackItem? = null) {
        // Runs on IO. Track info comes from the track handed on, the queue or, failing that, stored
        // metadata; nothing happens without track info or a stream URL. A format (or else download_format) of audio
        // gives M4A, and anything else gives MP4. The listener hears the outcome on the main thread,
        // as DownloadCallbackJob words it.
        scope.launch(Dispatchers.IO) {
            val item = track ?: _queue.value.firstOrNull { it.videoId == videoId }
                ?: _nowPlaying.value?.takeIf { it.videoId == videoId }?.let { TrackItem(it.videoId, it.title, it.artist, it.thumbnailUrl, it.duration) }
                ?: readTrackMetadata(File(getMediaDir(), "$videoId.json"), videoId)
                ?: return@launch
            val url = streamUrl ?: return@launch
            val quality = format ?: appContext.getSharedPreferences("fenbenor_prefs", Context.MODE_PRIVATE)
                .getString("download_format", "mp4")
            val saved = if (quality == "audio") downloadAsM4a(videoId, url, item) else downloadAsMp4(videoId, url, item)?.let(::File)
            if (listener != null) withContext(Dispatchers.Main, DownloadCallbackJob(saved, listener, this@MusicPlayerController, item, null) as suspend CoroutineScope.() -> Unit)
        }
    }

    /**
     * An existing M4A over 10000 bytes only gets its metadata rewritten. Otherwise the stream goes
     * to a cache temp file, its audio is copied out, and the temp file is deleted. If extraction
     * yields nothing usable, the partial M4A is removed and the stream is downloaded again as a
     * full MP4 into the public folder. Returns the kept file, or null.
     */
    private fun downloadAsM4a(videoId: String, url: String, item: TrackItem): File? {
        val fileName = AppUtils.cleanTrackName(item.channelName, item.title, "m4a")
        val m4aFile = File(AppUtils.getExtensionDir("m4a"), fileName)
        if (m4aFile.exists() && m4aFile.length() > 10000L) {
            saveMetadata(item, fileName)
            return m4aFile
        }
        // Same name and folder that downloadFile writes to, so the catch can remove the temp file.
        val tempFile = File(appContext.cacheDir, "temp_" + videoId + ".mp4")
        try {
            val downloaded = downloadFile(videoId, url, tempFile.name, appContext.cacheDir)
            if (downloaded != null) {
                val extracted = extractAudio(downloaded, m4aFile)
                downloaded.delete()
                if (extracted != null && extracted.length() > 10000L) {
                    saveMetadata(item, fileName)
                    insertIntoMediaStore(extracted)
                    return extracted
                }
                // Extraction failed, keep the full video instead
                m4aFile.delete()
                val mp4Name = AppUtils.cleanTrackName(item.channelName, item.title, "mp4")
                val mp4File = downloadFile(videoId, url, mp4Name, null)
                if (mp4File != null) {
                    saveMetadata(item, mp4Name)
                    insertIntoMediaStore(mp4File)
                    return mp4File
                }
            }
        } catch (e: Exception) {
            Log.e("MusicPlayer", "M4A download/extract failed: ${e.message}")
            tempFile.delete()
            m4aFile.delete()
        }
        return null
    }

    /**
     * Skips the download when a file of that name already exists: below API 29 by checking the
     * public folder, on 29 and up by a display-name query on the video collection. In either case
     * the metadata is rewritten.
     */
    private fun downloadAsMp4(videoId: String, url: String, item: TrackItem): String? {
        val fileName = AppUtils.cleanTrackName(item.channelName, item.title, "mp4")
        var existingUri: Uri? = null
        if (Build.VERSION.SDK_INT < 29) {
            val file = File(AppUtils.getExtensionDir("mp4"), fileName)
            if (file.exists() && file.length() > 10000L) {
                existingUri = Uri.fromFile(file)
            }
        } else {
            try {
                val collection = MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                appContext.contentResolver.query(
                    collection, arrayOf("_id"), "_display_name = ?", arrayOf(fileName), null
                )?.use { cursor ->
                    if (cursor.moveToFirst()) {
                        existingUri = ContentUris.withAppendedId(collection, cursor.getLong(0))
                    }
                }
            } catch (_: Exception) {}
        }
        if (existingUri != null) {
            saveMetadata(item, fileName)
            return fileName
        }
        val tempFile = File(appContext.cacheDir, "temp_" + videoId + ".mp4")
        try {
            val downloaded = downloadFile(videoId, url, tempFile.name, appContext.cacheDir)
            if (downloaded != null) {
                // The temp file is deleted whether or not the remux worked; metadata is saved only
                // on success.
                val saved = remuxToMediaStore(downloaded, fileName)
                downloaded.delete()
                if (saved) {
                    saveMetadata(item, fileName)
                    return fileName
                }
            }
        } catch (e: Exception) {
            Log.e("MusicPlayer", "downloadAsMp4 exception: ${e.message}", e)
            tempFile.delete()
        }
        return null
    }

    /**
     * A null dir means the public MP4 folder, and it also lets a finished temp recording named
     * after the id be moved there instead of downloading. An existing target over 10000 bytes is
     * returned as is.
     */
    private fun downloadFile(videoId: String, url: String, fileName: String, dir: File?): File? {
        val target = File(dir ?: AppUtils.getExtensionDir("mp4"), fileName)
        if (target.exists() && target.length() > 10000L) {
            return target
        }
        if (dir == null) {
            val tempFile = File(getTempDir(), "$videoId.mp4")
            if (tempFile.exists() && tempFile.length() > 10000L) {
                try {
                    // If the copy throws, the network download below is tried instead.
                    tempFile.copyTo(target, true)
                    tempFile.delete()
                    return target
                } catch (_: Exception) {}
            }
        }
        return try {
            var requestUrl = url
            val isVideoPlayback = requestUrl.contains("/videoplayback")
            // For /videoplayback URLs, the range and rn parameters are appended only when absent,
            // so a URL that already has them is left unchanged.
            if (isVideoPlayback) {
                if (!requestUrl.contains("&range=")) {
                    requestUrl += "&range=0-"
                }
                if (!requestUrl.contains("&rn=")) {
                    requestUrl += "&rn=0"
                }
            }
            val builder = Request.Builder().url(requestUrl)
                .addHeader("User-Agent", "com.google.android.youtube/21.03.36 (Linux; U; Android 15; US) gzip")
            if (isVideoPlayback) {
                builder.addHeader("Accept-Encoding", "gzip")
                builder.addHeader("TE", "trailers")
            }
            // execute blocks, so this must stay off the main thread; use closes the response on
            // every path.
            httpClient.newCall(builder.build()).execute().use { response ->
                if (!response.isSuccessful) {
                    Log.e("MusicPlayer", "Download failed: HTTP ${response.code}")
                    null
                } else {
                    saveResponseToFile(response, target)
                }
            }
        } catch (e: Exception) {
            Log.e("MusicPlayer", "Download error: ${e.message}")
            // Deleting the target means a partial file cannot later pass the size checks as a
            // finished one.
            target.delete()
            null
        }
    }

    /**
     * Copies the body in 64 KiB chunks. Results under 100000 bytes are deleted and return null, a
     * stricter bar than the 10000-byte checks elsewhere.
     */
    private fun saveResponseToFile(response: Response, file: File): File? {
        val body = response.body ?: return null
        FileOutputStream(file).use { out ->
            body.byteStream().use { input ->
                val buf = ByteArray(65536)
                while (true) {
                    val n = input.read(buf)
                    if (n == -1) break
                    out.write(buf, 0, n)
                }
            }
        }
        if (file.length() < 100000L) {
            Log.e("MusicPlayer", "Downloaded file too small (${file.length()} bytes), likely invalid")
            file.delete()
            return null
        }
        return file
    }

    /**
     * Copies the first audio track's encoded samples into an MPEG-4 file without decoding them, so
     * each sample must fit the 1 MiB buffer. On an exception the extractor is released and the
     * partial target deleted; a source with no audio track returns null.
     */
    private fun extractAudio(source: File, target: File): File? {
        val mediaExtractor = MediaExtractor()
        var openMuxer: MediaMuxer? = null
        return try {
            mediaExtractor.setDataSource(source.absolutePath)
            var audioTrack = -1
            var audioFormat: MediaFormat? = null
            for (i in 0 until mediaExtractor.trackCount) {
                val format = mediaExtractor.getTrackFormat(i)
                if (format.getString(MediaFormat.KEY_MIME)?.startsWith("audio/") == true) {
                    audioTrack = i
                    audioFormat = format
                    break
                }
            }
            if (audioTrack < 0 || audioFormat == null) {
                Log.e("MusicPlayer", "No audio track found in MP4")
                mediaExtractor.release()
                return null
            }
            mediaExtractor.selectTrack(audioTrack)
            val muxer = MediaMuxer(target.absolutePath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4).also { openMuxer = it }
            val outTrack = muxer.addTrack(audioFormat)
            muxer.start()
            val buffer = ByteBuffer.allocate(1048576)
            val info = MediaCodec.BufferInfo()
            // readSampleData returns a negative size at the end of the selected track, which ends
            // the copy; each sample keeps its source time and flags.
            while (true) {
                val size = mediaExtractor.readSampleData(buffer, 0)
                if (size < 0) break
                info.offset = 0
                info.size = size
                info.presentationTimeUs = mediaExtractor.sampleTime
                info.flags = mediaExtractor.sampleFlags
                muxer.writeSampleData(outTrack, buffer, info)
                mediaExtractor.advance()
            }
            muxer.stop()
            muxer.release()
            mediaExtractor.release()
            Log.d("MusicPlayer", "Audio extracted: ${source.length()} bytes MP4 \u2192 ${target.length()} bytes M4A")
            target
        } catch (e: Exception) {
            Log.e("MusicPlayer", "Audio extraction error: ${e.message}", e)
            try {
                mediaExtractor.release()
            } catch (_: Exception) {}
            try {
                openMuxer?.release()
            } catch (_: Exception) {}
            target.delete()
            null
        }
    }

    // Copies all tracks into Movies/FenbeNor (MediaStore on API 29+, the public folder below that)
    private fun remuxToMediaStore(source: File, fileName: String): Boolean {
        // Below API 29 the file is written directly to the public MP4 folder. Tracks are copied
        // one after another in source order, which LinkedHashMap preserves: each is selected,
        // drained, then unselected. Success requires the result to exceed 10000 bytes.
        if (Build.VERSION.SDK_INT < 29) {
            val target = File(AppUtils.getExtensionDir("mp4"), fileName)
            val mediaExtractor = MediaExtractor()
            var legacyMuxer: MediaMuxer? = null
            return try {
                mediaExtractor.setDataSource(source.absolutePath)
                val muxer = MediaMuxer(target.absolutePath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4).also { legacyMuxer = it }
                val trackMap = LinkedHashMap<Int, Int>()
                for (i in 0 until mediaExtractor.trackCount) {
                    trackMap[i] = muxer.addTrack(mediaExtractor.getTrackFormat(i))
                }
                muxer.start()
                val buffer = ByteBuffer.allocate(1048576)
                val info = MediaCodec.BufferInfo()
                for ((srcTrack, dstTrack) in trackMap) {
                    mediaExtractor.selectTrack(srcTrack)
                    while (true) {
                        val size = mediaExtractor.readSampleData(buffer, 0)
                        if (size < 0) break
                        info.offset = 0
                        info.size = size
                        info.presentationTimeUs = mediaExtractor.sampleTime
                        info.flags = mediaExtractor.sampleFlags
                        muxer.writeSampleData(dstTrack, buffer, info)
                        mediaExtractor.advance()
                    }
                    mediaExtractor.unselectTrack(srcTrack)
                }
                muxer.stop()
                muxer.release()
                mediaExtractor.release()
                target.length() > 10000L
            } catch (e: Exception) {
                Log.e("MusicPlayer", "remuxAllTracks failed: ${e.message}", e)
                try {
                    mediaExtractor.release()
                } catch (_: Exception) {}
                try {
                    legacyMuxer?.release()
                } catch (_: Exception) {}
                target.delete()
                false
            }
        }
        val resolver = appContext.contentResolver
        // On API 29 and up, a video row is created marked pending, which keeps it hidden from
        // other apps while writing; the muxer writes through the row's file descriptor.
        val collection = MediaStore.Video.Media.getContentUri("external_primary")
        val values = ContentValues()
        values.put("_display_name", fileName)
        values.put("mime_type", "video/mp4")
        values.put("relative_path", "Movies/FenbeNor")
        values.put("is_pending", 1)
        val uri = resolver.insert(collection, values) ?: return false
        var remuxExtractor: MediaExtractor? = null
        var remuxMuxer: MediaMuxer? = null
        return try {
            resolver.openFileDescriptor(uri, "rw")?.use { descriptor ->
                val mediaExtractor = MediaExtractor().also { remuxExtractor = it }
                mediaExtractor.setDataSource(source.absolutePath)
                val muxer = MediaMuxer(descriptor.fileDescriptor, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4).also { remuxMuxer = it }
                val trackMap = LinkedHashMap<Int, Int>()
                for (i in 0 until mediaExtractor.trackCount) {
                    trackMap[i] = muxer.addTrack(mediaExtractor.getTrackFormat(i))
                }
                muxer.start()
                val buffer = ByteBuffer.allocate(1048576)
                val info = MediaCodec.BufferInfo()
                for ((srcTrack, dstTrack) in trackMap) {
                    mediaExtractor.selectTrack(srcTrack)
                    while (true) {
                        val size = mediaExtractor.readSampleData(buffer, 0)
                        if (size < 0) break
                        info.offset = 0
                        info.size = size
                        info.presentationTimeUs = mediaExtractor.sampleTime
                        info.flags = mediaExtractor.sampleFlags
                        muxer.writeSampleData(dstTrack, buffer, info)
                        mediaExtractor.advance()
                    }
                    mediaExtractor.unselectTrack(srcTrack)
                }
                muxer.stop()
                muxer.release()
                mediaExtractor.release()
            }
            // Clearing is_pending makes the finished file visible to other apps.
            values.clear()
            values.put("is_pending", 0)
            resolver.update(uri, values, null, null)
            Log.w("MusicPlayer", "remuxToMediaStore: SUCCESS $fileName")
            true
        } catch (e: Exception) {
            Log.e("MusicPlayer", "remuxToMediaStore failed: ${e.message}", e)
            try {
                remuxMuxer?.release()
            } catch (_: Exception) {}
            try {
                remuxExtractor?.release()
            } catch (_: Exception) {}
            try {
                // Any failure deletes the row, so no pending entry is left behind.
                resolver.delete(uri, null, null)
            } catch (_: Exception) {}
            false
        }
    }

    /**
     * Advances from queueIndex; past the last entry it leaves the index unchanged and calls
     * onQueueEmpty. Example: a queue of 3 at index 2 reports empty, while at -1 it starts index 0.
     */
    fun playNext() {
        val q = _queue.value
        if (q.isEmpty()) return
        val next = queueIndex + 1
        if (next < q.size) {
            queueIndex = next
            playVideo(q[next].videoId)
        } else {
            onQueueEmpty?.invoke()
        }
    }

    fun switchQuality(quality: VideoQuality) {
        // The position is read before loadMedia stops and clears the player, then restored after
        // prepare; resolvedUrl is set first, so loadMedia picks this quality.
        val savedPos = player.currentPosition
        resolvedUrl = quality.url
        _sourceLabel.value = quality.label
        loadMedia(quality.url, true)
        player.seekTo(savedPos)
        android.util.Log.d("MusicPlayer", "Switched quality to: ${quality.label}")
    }

    /**
     * Writes <videoId>.json in the metadata folder, adding mediaFile only when given;
     * findLocalMedia and getSourceLabelFor read mediaFile back to locate the saved file. Failures
     * are only logged.
     */
    fun saveMetadata(item: TrackItem, mediaFileName: String?) {
        try {
            val meta = mapOf(
                "videoId" to item.videoId,
                "title" to item.title,
                "artist" to item.channelName,
                "thumbnailUrl" to item.thumbnailUrl,
                "duration" to item.duration
            ).toMutableMap()
            if (mediaFileName != null) meta["mediaFile"] = mediaFileName
            File(getMediaDir(), "${item.videoId}.json").writeText(gson.toJson(meta))
        } catch (e: Exception) {
            android.util.Log.e("MusicPlayer", "Failed to save metadata: ${e.message}")
        }
    }

    fun insertIntoMediaStore(file: File) {
        val ctx = appContext
        if (android.os.Build.VERSION.SDK_INT < 29) return
        try {
            val ext = file.extension.lowercase()
            if (ext == "mp4") return
            val mime = when (ext) {
                "mp3" -> "audio/mpeg"
                "m4a" -> "audio/mp4"
                else -> "audio/*"
            }
            val displayName = file.name

            if (AppUtils.findMediaUri(ctx, displayName) != null) return

            val relPath = "Music/FenbeNor/${ext.uppercase()}"
            val v = android.content.ContentValues().apply {
                put(android.provider.MediaStore.MediaColumns.DISPLAY_NAME, displayName)
                put(android.provider.MediaStore.MediaColumns.MIME_TYPE, mime)
                put(android.provider.MediaStore.MediaColumns.RELATIVE_PATH, relPath)
                put(android.provider.MediaStore.MediaColumns.IS_PENDING, 0)
            }
            ctx.contentResolver.insert(
                android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, v
            )
        } catch (e: Exception) {
            android.util.Log.e("MusicPlayer", "MediaStore insert failed: ${e.message}")
        }
    }

    /**
     * Resets the skip counter. With an empty list or an out-of-range index, the queue is replaced
     * without playing. With shuffle and an index above 0, the chosen track goes first, the others
     * keep their order, and the track at the old queueIndex moves to the end; otherwise the list
     * is kept and play starts at index. With autoPlay off the queue and index are only replaced,
     * and the track now playing goes on.
     */
    @JvmOverloads
    fun setQueue(index: Int, items: List<TrackItem>, isShuffle: Boolean = false, autoPlay: Boolean = true) {
        skipCount = 0
        if (!autoPlay) {
            _queue.value = items
            queueIndex = index
            return
        }
        if (items.isEmpty() || index < 0 || index >= items.size) {
            _queue.value = items
            return
        }
        if (isShuffle && index > 0) {
            val selectedTrack = items[index]
            val totalQueue = items.size
            val currentQueueIndex = queueIndex
            // Example: items A B C D, index 2 and old queueIndex 1 give C A D B; with old
            // queueIndex -1 they give C A B D.
            val remainingTrack = if (currentQueueIndex in 0 until totalQueue) items[currentQueueIndex] else null
            val remaining = items.filterIndexed { i, _ -> i != index && i != currentQueueIndex }
            val newQueue = mutableListOf<TrackItem>()
            newQueue.add(selectedTrack)
            newQueue.addAll(remaining)
            // When the old entry has the chosen track's id, it is dropped, so that id is not
            // queued twice.
            if (remainingTrack != null && remainingTrack.videoId != selectedTrack.videoId) {
                newQueue.add(remainingTrack)
            }
            _queue.value = newQueue
            queueIndex = 0
            playVideo(selectedTrack.videoId)
        } else {
            _queue.value = items
            queueIndex = index
            playVideo(items[index].videoId)
        }
    }

    /**
     * Cancels the load job, then every coroutine in the scope, then releases the player; a
     * cancelled scope starts no new work, so the controller cannot be reused afterwards.
     */
    fun release() {
        loadJob?.cancel()
        scope.cancel()
        player.release()
    }
}
