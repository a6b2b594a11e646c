package unnamed

/** The answer of /api/recognize: whether a song was found, and its title, artist and cover. */
data class SongMatchResult(
    val ok: Boolean = false,
    val title: String = "",
    val artist: String = "",
    val cover: String = ""
) {
    val matched: Boolean get() = ok
    val found: Boolean get() = ok
    val artworkUrl: String get() = cover
}
