package unnamed

/** One earlier recognition: when it happened (epoch ms) and the song found. */
data class RecognizedHistoryItem(
    val ts: Long,
    val title: String,
    val artist: String,
    val cover: String
)
