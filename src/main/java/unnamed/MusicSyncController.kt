/*
 * Follows which song is playing inside a long video and publishes it as LyricsEvent values on
 * flow, which value exposes read-only. fetchTimestamps reads the video description; when it yields
 * a usable tracklist, syncTracklist maps the playback position to an entry every 2 seconds, and
 * otherwise pollPeriodically runs audio recognition through pollLyrics every 30 seconds. Both
 * paths get extra data through loadCached and recheck the now-playing video after each suspension,
 * dropping results for a replaced video. start waits for the player and registers dismiss on it
 * once.
 */
package unnamed

import com.fenbenor.app.service.FenbeNorService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.withContext
import java.util.Locale

object MusicSyncController {
    @JvmField
    val error = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    @JvmField
    var trackJob: Job? = null
    @JvmField
    var syncJob: Job? = null
    @JvmField
    val flow = MutableStateFlow<LyricsEvent>(LyricsEvent.Idle)
    val value: StateFlow<LyricsEvent> = flow.asStateFlow()
    var init: Boolean = false
    val dismiss: PlaybackDiscontinuityListener by lazy { PlaybackDiscontinuityListener() }
    @JvmField
    var currentVideoId: String? = null
    var lowPowerFlag: Boolean = false
    /**
     * Maps a lookup key to the pair loadCached got for it; failed lookups are stored too, as an
     * empty string and 0, so they are not retried.
     */
    val cache = mutableMapOf<String, Pair<String, Long>>()
    /** The extractor the thumbnail lookups share, made on first use. */
    val fetcher: Lazy<MediaExtractor2> = lazy { MediaExtractor2() }
    /**
     * Set by fetchTimestamps to TRACKLIST or AUDIO, depending on which path it takes.
     */
    @JvmField
    var syncMode = SyncMode.NONE

    /** Starts following the songs inside long videos; suspends while it runs. */
    suspend fun startTracking() = start()

    suspend fun start() {
        // awaitMusicPlayer gives up after about 30 seconds, and then nothing is registered or
        // collected.
        val musicPlayer = awaitMusicPlayer()
        if (musicPlayer == null) {
            lowPowerFlag = false
            return
        }
        if (!init) {
            init = true
            // Register the player listener only once
            musicPlayer.player.addListener(dismiss)
        }
        // collect suspends for as long as the now-playing flow is collected, so start does not
        // return while tracking runs.
        musicPlayer.nowPlayingFlow.collect(NowPlayingSink.TRACK_CHANGE)
    }

    suspend fun pollPeriodically(videoId: String, delayMs: Long) {
        // The first recognition waits the given delay; the loop has no exit of its own and ends
        // only when its coroutine is cancelled, while pollLyrics skips rounds where the video
        // changed or playback is paused.
        delay(delayMs)
        pollLyrics(videoId)

        // Periodic fallback every 30s
        while (true) {
            delay(30_000L)
            pollLyrics(videoId)
        }
    }

    @JvmField
    var filterMap: String? = null

    suspend fun syncTracklist(videoId: String, tracklist: List<TimestampEntry>) {
        var lastTitle: String? = null
        while (true) {
            val musicPlayer = FenbeNorService.instance?.musicPlayer ?: return
            // Ends once the player is gone or another video is playing.
            if (musicPlayer.nowPlayingFlow.value?.videoId != videoId) return
            val posMs = musicPlayer.player.currentPosition
            // With entries starting at 0, 180000 and 400000, a position of 250000 selects the
            // second; before the first start, current is null and nothing is emitted.
            val current = tracklist.lastOrNull { it.startMs <= posMs }
            // Emits only when the entry changes, so the 2-second ticks within one song publish
            // nothing.
            if (current != null && current.title != lastTitle) {
                val cached = loadCached(current.title)
                val u = musicPlayer.nowPlayingFlow.value
                // loadCached can suspend on IO, so the video is checked again before publishing.
                if (u?.videoId == videoId) {
                    val displayTitle = if (current.text.isNotEmpty()) current.text else current.title
                    flow.value = LyricsEvent.Song(
                        SongInfo(
                            videoId,
                            displayTitle,
                            current.artist,
                            cached.first,
                            cached.second
                        )
                    )
                }
                lastTitle = current.title
            }
            delay(2_000)
        }
    }

    suspend fun pollLyrics(videoId: String) {
        val musicPlayer = FenbeNorService.instance?.musicPlayer ?: return
        val u = musicPlayer.nowPlayingFlow.value
        if (u?.videoId != videoId || !musicPlayer.playingFlow.value) return

        val audioBuffer = withContext(Dispatchers.IO) {
            musicPlayer.audioBuffer
        }
        if (audioBuffer == null) return
        val result = withContext(Dispatchers.IO) {
            recognizeAudioCoroutine(audioBuffer)
        }
        if (!result.found) return
        val q = musicPlayer.nowPlayingFlow.value
        if (q?.videoId != videoId) return
        // Lower-cased title|artist of the last published match; the same song recognized on a
        // later poll returns here without a new event.
        val key = "${result.title}|${result.artist}".lowercase(Locale.ROOT)
        if (key == filterMap) return

        filterMap = key
        val query = "${result.artist} ${result.title}".trim()
        val cached = loadCached(query)
        val r = musicPlayer.nowPlayingFlow.value
        if (r?.videoId == videoId) {
            flow.value = LyricsEvent.Song(
                SongInfo(
                    videoId,
                    result.title,
                    result.artist,
                    result.artworkUrl,
                    cached.second
                )
            )
        }
    }

    suspend fun loadCached(key: String): Pair<String, Long> {
        val cached = cache[key]
        if (cached != null) return cached
        // A null from the repository is cached as an empty string and 0.
        val result = withContext(Dispatchers.IO) { loadFromRepository(key) } ?: ("" to 0L)
        cache[key] = result
        return result
    }

    suspend fun fetchTimestamps(videoId: String, durationMs: Long) {
        // A failed description fetch counts as an empty description and leads to audio mode.
        val descRaw = try {
            withContext(Dispatchers.IO) { fetchDescription(videoId) }
        } catch (e: Exception) {
            ""
        }
        // Drops the result if currentVideoId moved on while the description loaded.
        if (videoId != currentVideoId) return

        var found: List<TimestampEntry> = emptyList()
        if (descRaw.isNotBlank()) {
            val nameMap = ArrayList<TimestampEntry>()
            val m = TracklistParser.pattern.findAll(descRaw)
            for (byte in m) {
                val argName = byte.groupValues[1]
                val value = argName.split(":")
                val n = value.mapNotNull { it.toIntOrNull() }
                if (n.size != value.size) continue
                val entry = when (n.size) {
                    // 3:25 gives (3*60+25)*1000 = 205000 ms and 1:02:03 gives 3723000 ms; other
                    // part counts skip the line.
                    2 -> (n[0] * 60L + n[1]) * 1000L
                    3 -> ((n[0] * 3600L) + (n[1] * 60L) + n[2]) * 1000L
                    else -> continue
                }
                // Text after the timestamp, stripped of edge dashes, dots, bars, colons and spaces
                // with whitespace runs collapsed; under two characters the line is skipped.
                var year = byte.groupValues[2].trim().trim('-', '\u2013', '\u00b7', '|', ':', ' ')
                year = year.replace(Regex("\\s+"), " ")
                if (year.length < 2) continue

                var s = ""
                var name = year
                // Splits at the first spaced hyphen, else the first spaced en dash; both
                // separators are three characters, hence split + 3, and a split at index 0 is
                // ignored.
                val split = year.indexOf(" - ").takeIf { it >= 0 }
                    ?: year.indexOf(" – ")
                if (split > 0) {
                    s = year.substring(0, split).trim()
                    name = year.substring(split + 3).trim()
                }
                nameMap.add(TimestampEntry(entry, year, name, s))
            }
            // Accept the tracklist only when its timestamps are mostly ascending
            if (nameMap.size >= 3) {
                val order = (1 until nameMap.size).count { i -> nameMap[i].startMs >= nameMap[i - 1].startMs }
                // At most one descending step is tolerated: 5 entries give 4 neighbouring pairs,
                // of which at least 3 must ascend.
                if (order >= nameMap.size - 2) {
                    found = nameMap.sortedBy { it.startMs }
                }
            }
        }

        // Either branch keeps suspending while its sync runs.
        if (found.size < 3) {
            syncMode = SyncMode.AUDIO
            pollPeriodically(videoId, durationMs)
        } else {
            syncMode = SyncMode.TRACKLIST
            syncTracklist(videoId, found)
        }
    }

    suspend fun awaitMusicPlayer(): MusicPlayerController? {
        // 60 attempts 500 ms apart, about 30 seconds, before returning null.
        repeat(60) {
            FenbeNorService.instance?.musicPlayer?.let { return it }
            kotlinx.coroutines.delay(500L)
        }
        return null
    }
}
