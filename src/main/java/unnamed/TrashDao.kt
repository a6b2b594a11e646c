/*
 * Reads and writes the trash_songs table through Room on coroutines. Writes pass inTransaction
 * true to CoroutinesRoom.execute, and reads pass false with a new CancellationSignal. Inserts go
 * through inserter inside an explicit transaction. Reads go through RoomQueryCallable and deletes
 * through TrashDeleteCallable, each given this DAO and a kind number. The single-item and alias
 * methods only forward to the list forms.
 */
package unnamed

import android.os.CancellationSignal
import androidx.room.CoroutinesRoom
import androidx.room.EntityDeletionOrUpdateAdapter
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.sqlite.db.SupportSQLiteStatement
import com.fenbenor.app.data.model.TrashSong
import java.util.concurrent.Callable

/** Room access to trash_songs: songs removed from playlists, newest first. */
class TrashDao(@JvmField val database: RoomDatabase) {

    @JvmField
    val __db: RoomDatabase = database

    private val inserter = EntityInserter(database, 0)

    /** Deletes trash rows matched by their id. */
    @JvmField
    val entityAdapter: EntityDeletionOrUpdateAdapter<TrashSong> = object : EntityDeletionOrUpdateAdapter<TrashSong>(database) {
        override fun createQuery() = "DELETE FROM `trash_songs` WHERE `id` = ?"
        override fun bind(statement: SupportSQLiteStatement, entity: TrashSong) {
            // SQLite numbers placeholders from 1, so the id fills the only ?.
            statement.bindLong(1, entity.id)
        }
    }

    suspend fun insert(song: TrashSong) = insertAll(listOf(song))

    suspend fun insertAll(songs: List<TrashSong>) {
        CoroutinesRoom.execute(database, true, Callable {
            database.beginTransaction()
            try {
                // If insert throws, setTransactionSuccessful is skipped and endTransaction in
                // finally rolls back the whole batch.
                inserter.insert(songs)
                database.setTransactionSuccessful()
            } finally {
                database.endTransaction()
            }
        })
    }

    @Suppress("UNCHECKED_CAST")
    suspend fun getAll(): List<TrashSong> {
        val query = RoomSQLiteQuery.acquire("SELECT * FROM trash_songs ORDER BY deletedAt DESC", 0)
        // Kind 1 goes with this list query, kind 0 with the count query below.
        return CoroutinesRoom.execute(database, false, CancellationSignal(), RoomQueryCallable(this, query, 1)) as List<TrashSong>
    }

    suspend fun getAllTrashed(): List<TrashSong> = getAll()

    suspend fun getCount(): Int {
        val query = RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM trash_songs", 0)
        return CoroutinesRoom.execute(database, false, CancellationSignal(), RoomQueryCallable(this, query, 0)) as Int
    }

    suspend fun deleteByIds(ids: List<Long>) {
        // Kind 0 marks a list of ids; delete passes kind 1 with whole entities.
        CoroutinesRoom.execute(database, true, TrashDeleteCallable(this, ArrayList<Any?>(ids), 0))
    }

    suspend fun deleteById(id: Long) = deleteByIds(listOf(id))

    suspend fun delete(songs: List<TrashSong>) {
        CoroutinesRoom.execute(database, true, TrashDeleteCallable(this, ArrayList<Any?>(songs), 1))
    }
}
