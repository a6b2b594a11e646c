/*
 * Wraps the backend's playlist endpoints. Each instance method builds a path from playlist or song
 * ids, calls ApiClient, and turns the returned JSON into Playlist2 or PlaylistItem values through
 * the two companion parsers. The companion keeps one shared instance and forwards the suspend
 * calls to it, so callers need no instance of their own. On reads, a null from ApiClient yields
 * null, while a response lacking the expected array yields an empty list.
 */
package unnamed

import com.google.gson.JsonObject
import com.fenbenor.app.data.model.PlaylistSong
import com.fenbenor.app.network.ApiClient

/** The backend's playlists of the signed-in user: list, create, delete, and their songs. */
class PlaylistRepository {

    /**
     * Every forwarding function here and the instance getter reach the same defaultInstance
     * object.
     */
    companion object {
        @JvmField val defaultInstance = PlaylistRepository()

        /** The cloud playlist API as the app reaches it. */
        val instance: PlaylistRepository get() = defaultInstance

        suspend fun getPlaylists(): List<Playlist2>? = defaultInstance.getPlaylists()

        suspend fun getPlaylistSongs(playlistId: Long): List<PlaylistItem>? = defaultInstance.getPlaylistSongs(playlistId)

        suspend fun createPlaylist(name: String): Playlist2? = defaultInstance.createPlaylist(name)

        suspend fun addPlaylistSongs(playlistId: Long, songs: List<PlaylistSong>): List<PlaylistItem>? =
            defaultInstance.addPlaylistSongs(playlistId, songs)

        suspend fun deletePlaylist(playlistId: Long): Boolean = defaultInstance.deletePlaylist(playlistId)

        /**
         * Never fails on a missing or JSON-null field, because each one falls back to 0, 0L or "".
         * For example, {"id": 5} becomes Playlist2(5, "", 0, 0, 0, ""). song_count is read with
         * asInt after a JSON-null check.
         */
        @JvmStatic
        fun parsePlaylist(json: JsonObject): Playlist2 = Playlist2(
            id = JsonValues.asLongOrNull(json.get("id")) ?: 0L,
            name = JsonValues.asStringOrNull(json.get("name")) ?: "",
            createdAt = JsonValues.asLongOrNull(json.get("created_at")) ?: 0L,
            updatedAt = JsonValues.asLongOrNull(json.get("updated_at")) ?: 0L,
            songCount = json.get("song_count")?.let { if (!it.isJsonNull) it.asInt else null } ?: 0,
            thumbnailUrl = JsonValues.asStringOrNull(json.get("thumbnail_url")) ?: ""
        )

        /**
         * Uses the same fallbacks as parsePlaylist. position is read like song_count, so an empty
         * object gives id 0, position 0 and blank strings.
         */
        @JvmStatic
        fun parsePlaylistItem(json: JsonObject): PlaylistItem = PlaylistItem(
            id = JsonValues.asLongOrNull(json.get("id")) ?: 0L,
            videoId = JsonValues.asStringOrNull(json.get("video_id")) ?: "",
            title = JsonValues.asStringOrNull(json.get("title")) ?: "",
            artist = JsonValues.asStringOrNull(json.get("artist")) ?: "",
            thumbnailUrl = JsonValues.asStringOrNull(json.get("thumbnail_url")) ?: "",
            duration = JsonValues.asLongOrNull(json.get("duration")) ?: 0L,
            position = json.get("position")?.let { if (!it.isJsonNull) it.asInt else null } ?: 0,
            addedAt = JsonValues.asLongOrNull(json.get("added_at")) ?: 0L
        )
    }

    suspend fun getPlaylists(): List<Playlist2>? {
        val json = ApiClient.get("/api/playlists") ?: return null
        // A response without "playlists" counts as having no playlists rather than as a failure.
        val arr = json.getAsJsonArray("playlists") ?: return emptyList()
        // Elements that are not objects are dropped, so the list can be shorter than the array.
        return arr.mapNotNull { (it as? JsonObject)?.let { obj -> parsePlaylist(obj) } }
    }

    suspend fun createPlaylist(name: String): Playlist2? {
        val body = JsonObject().apply { addProperty("name", name) }
        val json = ApiClient.post("/api/playlists", body)
        // Both a null response and a response without a "playlist" object reach the caller as
        // null.
        val obj = json?.getAsJsonObject("playlist")
        return obj?.let { parsePlaylist(it) }
    }

    suspend fun deletePlaylist(playlistId: Long): Boolean {
        val json = ApiClient.delete("/api/playlists/$playlistId")
        // Returns false unless "success" is present and reads true. A null response also gives
        // false.
        return json?.get("success")?.asBoolean ?: false
    }

    suspend fun getPlaylistSongs(playlistId: Long): List<PlaylistItem>? {
        val json = ApiClient.get("/api/playlists/$playlistId/songs") ?: return null
        // As in getPlaylists, null comes only from the request itself. A missing "songs" array
        // gives an empty list.
        val arr = json.getAsJsonArray("songs") ?: return emptyList()
        return arr.mapNotNull { (it as? JsonObject)?.let { obj -> parsePlaylistItem(obj) } }
    }

    suspend fun addPlaylistSongs(playlistId: Long, songs: List<PlaylistSong>): List<PlaylistItem>? {
        // Each PlaylistSong becomes one object with five snake_case keys, kept in input order. An
        // empty songs list sends {"songs": []}.
        val payloadArr = com.google.gson.JsonArray().apply {
            for (song in songs) {
                add(JsonObject().apply {
                    addProperty("video_id", song.videoId)
                    addProperty("title", song.title)
                    addProperty("artist", song.artist)
                    addProperty("thumbnail_url", song.thumbnailUrl)
                    addProperty("duration", song.duration)
                })
            }
        }
        val body = JsonObject().apply { add("songs", payloadArr) }
        val json = ApiClient.post("/api/playlists/$playlistId/songs", body) ?: return null
        // The result comes from the response's "inserted" array, parsed like fetched songs, not
        // from the songs sent.
        val inserted = json.getAsJsonArray("inserted") ?: return emptyList()
        return inserted.mapNotNull { (it as? JsonObject)?.let { obj -> parsePlaylistItem(obj) } }
    }

    suspend fun removePlaylistSong(playlistId: Long, songId: Long): Boolean {
        val json = ApiClient.delete("/api/playlists/$playlistId/songs/$songId")
        // Follows the same success rule as deletePlaylist.
        return json?.get("success")?.asBoolean ?: false
    }
}
