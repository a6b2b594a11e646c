package unnamed

/** A playlist as the backend lists it (/api/playlists). */
data class Playlist2(
    val id: Long,
    val name: String,
    val createdAt: Long,
    val updatedAt: Long,
    val songCount: Int,
    val thumbnailUrl: String
)
