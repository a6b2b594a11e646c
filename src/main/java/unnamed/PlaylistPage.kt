package unnamed

/**
 * One page of a YouTube playlist from /api/yt-import/playlist/{id}/page: the playlist's title,
 * cover and total, the songs of this page, and the token of the next page (null on the last).
 */
data class PlaylistPage(
    val playlistId: String,
    val title: String,
    val thumbnailUrl: String,
    val totalCount: Int,
    val songs: List<PlaylistSong2>,
    val nextContinuation: String?
)
