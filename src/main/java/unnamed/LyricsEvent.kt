package unnamed

/** What the mix tracker reports about the song playing inside a long video. */
sealed class LyricsEvent {
    /** Nothing is tracked (short track, or none). */
    object Idle : LyricsEvent()

    /** Tracking started; no song known yet. */
    object Loading : LyricsEvent()

    /** The user seeked; the song shown may be stale until the next match. */
    object Resync : LyricsEvent()

    data class Song(val info: SongInfo) : LyricsEvent()
}

/** A song found inside the video [videoId], with its cover and length when a search found them. */
data class SongInfo(
    val videoId: String,
    val title: String,
    val artist: String,
    val artworkUrl: String,
    val durationMs: Long
)

/** How the songs of the current video are followed. */
enum class SyncMode { NONE, AUDIO, TRACKLIST }

/** One line of a tracklist: where it starts, the whole line, and its title and artist parts. */
data class TimestampEntry(
    val startMs: Long,
    val text: String,
    val title: String,
    val artist: String
)

/** Finds "m:ss" or "h:mm:ss" timestamps at the start of description lines, and the rest of the line. */
object TracklistParser {
    val pattern = Regex("""(?m)^\s*[\[(]?((?:\d{1,2}:)?\d{1,2}:\d{2})[\])]?(.*)$""")
}

/** The video's description from the backend; empty when it has none. */
suspend fun fetchDescription(videoId: String): String = YoutubeDescriptionFetcher(videoId)()

/** Cover URL and length of the first search result for [query], or null without a result. */
suspend fun loadFromRepository(query: String): Pair<String, Long>? =
    MediaExtractor2().search(query, 1).firstOrNull()?.let { it.thumbnailUrl to it.duration }
