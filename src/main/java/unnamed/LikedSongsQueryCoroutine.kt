/*
 * Reads every videoId from the liked_songs table through Room's coroutine query executor, using
 * the repository's liked-song DAO and its database, and returns the ids as a new list.
 */
package unnamed

import android.os.CancellationSignal
import androidx.room.CoroutinesRoom
import androidx.room.RoomSQLiteQuery
import com.fenbenor.app.data.db.FenbeNorDatabase_Impl

suspend fun queryLikedSongIds(repository: MusicRepository): List<String> {
    val dao = repository.likedSongDao
    val query = RoomSQLiteQuery.acquire("SELECT videoId FROM liked_songs", 0)
    val signal = CancellationSignal()
    val callable = QueryCallable(dao, query, 4)
    val ids = CoroutinesRoom.execute(dao.db as FenbeNorDatabase_Impl, false, signal, callable) as List<String>
    return ids.toList()
}
