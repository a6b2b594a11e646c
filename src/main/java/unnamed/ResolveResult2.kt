package unnamed

/** Something whose channel playlists can be fetched by [address] (a channel id). */
interface RemoteHost {
    val address: String
}

/** Something whose songs can be paged by [url] (a playlist id). */
interface RequestHolder {
    val url: String
}

/** What /api/yt-import/resolve made of the text the user pasted. */
sealed class ResolveResult2 {

    data class Channel(
        val channelId: String,
        val title: String,
        val subscriberText: String,
        val avatarUrl: String
    ) : ResolveResult2(), RemoteHost {
        override val address: String get() = channelId
    }

    data class Playlist(
        val playlistId: String,
        val title: String,
        val thumbnailUrl: String,
        val videoCount: Int
    ) : ResolveResult2(), RequestHolder {
        override val url: String get() = playlistId
    }

    /** [code] is the HTTP status (0 when there was none). */
    data class ResolveError(val code: Int, val message: String) : ResolveResult2()
}

typealias ChannelInfo = ResolveResult2.Channel
typealias PlaylistBackendDownloadRequest = ResolveResult2.Playlist
typealias ResolveError = ResolveResult2.ResolveError

/** Which kind of link the import sheet expects. */
enum class InputMode { CHANNEL, URL, MIX }

/** What the import sheet's list shows. */
enum class ListView2 { EMPTY, PLAYLISTS, SONGS }

/** One playlist of a channel, as /api/yt-import/channel/{id}/playlists lists it. */
data class PlaylistSummary(
    val playlistId: String,
    val title: String,
    val thumbnailUrl: String,
    val videoCount: Int
)
