package unnamed

/** A song of a backend playlist, with its cloud id and position. */
data class PlaylistItem(
    val id: Long,
    val videoId: String,
    val title: String,
    val artist: String,
    val thumbnailUrl: String,
    val duration: Long,
    val position: Int,
    val addedAt: Long
)
