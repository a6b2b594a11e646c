/*
 * Applies one realtime playlist event to the local database by dispatching on its type to the
 * matching DAO call. Events missing a required field are dropped without any change, and unknown
 * types are only logged.
 */
package unnamed

import android.content.Context
import android.util.Log
import com.google.gson.JsonObject
import com.fenbenor.app.data.db.FenbeNorDatabase
import com.fenbenor.app.data.model.Playlist
import com.fenbenor.app.data.model.PlaylistSong

class PlaylistEventSync(private val context: Context, private val eventType: String, private val payload: JsonObject) {

    suspend fun run() {
        val dao = FenbeNorDatabase.getInstance(context).playlistDao()
        when (eventType) {
            "playlist:created" -> {
                // Without a readable id the whole event is ignored.
                val id = longOrNull(payload.get("id")) ?: return
                val name = stringOrNull(payload.get("name")) ?: ""
                // A missing name becomes an empty string and a missing timestamp the current time.
                val createdAt = longOrNull(payload.get("created_at")) ?: System.currentTimeMillis()
                dao.insertPlaylist(Playlist(id, name, createdAt))
            }
            "playlist:renamed" -> {
                val id = longOrNull(payload.get("id")) ?: return
                // Unlike creation, a rename with no name is skipped rather than blanking the
                // stored name.
                val name = stringOrNull(payload.get("name")) ?: return
                dao.renamePlaylist(id, name)
            }
            "playlist:deleted" -> {
                val id = longOrNull(payload.get("id")) ?: return
                dao.deletePlaylist(id)
            }
            "playlist:reordered" -> {
                // The playlist id is only checked for presence; updatePosition is keyed by song id
                // alone.
                if (longOrNull(payload.get("playlist_id")) == null) return
                val order = payload.getAsJsonArray("order") ?: return
                for (i in 0 until order.size()) {
                    // The array index becomes the position, so skipped entries still use up an
                    // index: order [10, bad, 12] gives song 10 position 0 and song 12 position 2.
                    val songId = longOrNull(order[i]) ?: continue
                    dao.updatePosition(songId, i)
                }
            }
            "playlist:songs_added" -> {
                val playlistId = longOrNull(payload.get("playlist_id")) ?: return
                val songs = payload.getAsJsonArray("songs") ?: return
                val ps = songs.mapNotNull { el ->
                    val o = el as? JsonObject ?: return@mapNotNull null
                    PlaylistSong(
                        longOrNull(o.get("id")) ?: 0L,
                        playlistId,
                        stringOrNull(o.get("video_id")) ?: "",
                        stringOrNull(o.get("title")) ?: "",
                        stringOrNull(o.get("artist")) ?: "",
                        stringOrNull(o.get("thumbnail_url")) ?: "",
                        longOrNull(o.get("duration")) ?: 0L,
                        o.get("position")?.takeIf { !it.isJsonNull }?.asInt ?: 0
                    )
                }
                // Insertion is skipped when nothing usable remained.
                if (ps.isNotEmpty()) dao.insertSongs(ps)
            }
            "playlist:song_removed" -> {
                val songId = longOrNull(payload.get("song_id")) ?: return
                dao.deleteSong(songId)
            }
            else -> Log.d("PlaylistSync", "Ignoring WS event type=$eventType")
        }
    }
}
