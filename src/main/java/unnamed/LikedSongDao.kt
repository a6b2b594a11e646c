/*
 * Each read acquires a pooled RoomSQLiteQuery, binds its arguments and runs it through
 * CoroutinesRoom, and the kind number tells QueryCallable how to turn the cursor into the caller's
 * type. getAll returns a Flow instead, which reruns its query whenever liked_songs is written.
 * Writes run on Room's write path. insert wraps EntityInserter in an explicit transaction, while
 * delete and updateLastPlayed bind a pooled EntityStatement and hand it to runWrite. Several
 * public methods are aliases that forward to one another.
 */
package unnamed

import android.os.CancellationSignal
import androidx.room.CoroutinesRoom
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import com.fenbenor.app.data.model.LikedSong
import java.util.concurrent.Callable
import kotlinx.coroutines.flow.Flow

/**
 * Room access to liked_songs. Reads go through QueryCallable (its kind picks the result shape),
 * writes through the shared liked_songs inserter and statements.
 */
class LikedSongDao(@JvmField val database: RoomDatabase) {

    val db: RoomDatabase get() = database

    private val inserter = EntityInserter(database, 1)
    private val deleteStatement = EntityStatement(database, 0)
    private val playedStatement = EntityStatement(database, 1)

    @Suppress("UNCHECKED_CAST")
    private suspend fun <T> read(sql: String, kind: Int, vararg args: Any): T {
        // acquire takes the argument count, so the query has one bind slot per argument, filled
        // 1-based in order.
        val query = RoomSQLiteQuery.acquire(sql, args.size)
        // A Number goes through toLong, so an Int limit of 10 is bound as 10L.
        args.forEachIndexed { i, arg ->
            when (arg) {
                is String -> query.bindString(i + 1, arg)
                is Number -> query.bindLong(i + 1, arg.toLong())
            }
        }
        // false runs the read outside a transaction. The cast to T is unchecked, so the kind must
        // yield the declared type, for example kind 0 a Boolean for exists.
        return CoroutinesRoom.execute(database, false, CancellationSignal(), QueryCallable(this, query, kind)) as T
    }

    /** Newest first; emits again whenever liked_songs changes. */
    @Suppress("UNCHECKED_CAST")
    fun getAll(): Flow<List<LikedSong>> {
        val query = RoomSQLiteQuery.acquire("SELECT * FROM liked_songs ORDER BY addedAt DESC", 0)
        // createFlow watches the listed table names, so any write to liked_songs reruns this query
        // with kind 7 and emits the new list.
        return CoroutinesRoom.createFlow(database, false, arrayOf("liked_songs"), QueryCallable(this, query, 7)) as Flow<List<LikedSong>>
    }

    fun getAllLikedSongs(): Flow<List<LikedSong>> = getAll()

    suspend fun insert(song: LikedSong) {
        CoroutinesRoom.execute(database, true, Callable {
            // endTransaction in finally rolls back unless setTransactionSuccessful ran, so an
            // insert that throws leaves the table unchanged.
            database.beginTransaction()
            try {
                inserter.insert(song)
                database.setTransactionSuccessful()
            } finally {
                database.endTransaction()
            }
        })
    }

    /**
     * Goes through the same inserter, so an existing row is treated by whatever conflict rule
     * EntityInserter kind 1 applies.
     */
    suspend fun update(song: LikedSong) = insert(song)

    suspend fun delete(videoId: String) {
        CoroutinesRoom.execute(database, true, Callable {
            val statement = deleteStatement.acquire()
            statement.bindString(1, videoId)
            database.runWrite(deleteStatement, statement)
        })
    }

    /** Stamps a play: lastPlayedAt becomes [timestamp] and playCount goes up by one. */
    suspend fun updateLastPlayed(videoId: String, timestamp: Long) {
        CoroutinesRoom.execute(database, true, Callable {
            val statement = playedStatement.acquire()
            // Slot 1 takes the timestamp and slot 2 the videoId, and this order must match the
            // placeholders of playedStatement.
            statement.bindLong(1, timestamp)
            statement.bindString(2, videoId)
            database.runWrite(playedStatement, statement)
        })
    }

    /**
     * EXISTS yields 0 or 1, and kind 0 turns that into the Boolean.
     */
    suspend fun exists(videoId: String): Boolean =
        read("SELECT EXISTS(SELECT 1 FROM liked_songs WHERE videoId = ?)", 0, videoId)

    suspend fun isSongLiked(videoId: String): Boolean = exists(videoId)

    /**
     * DISTINCT keeps one row per artist; with no ORDER BY, the order is not fixed.
     */
    suspend fun getDistinctArtists(): List<String> =
        read("SELECT DISTINCT artist FROM liked_songs", 1)

    suspend fun getByArtist(artist: String): List<LikedSong> =
        read("SELECT * FROM liked_songs WHERE artist = ? ORDER BY addedAt DESC", 2, artist)

    /**
     * COUNT(*) gives 0 on an empty table.
     */
    suspend fun countLikedSongs(): Int = read("SELECT COUNT(*) FROM liked_songs", 3)

    suspend fun getLikedVideoIds(): List<String> = read("SELECT videoId FROM liked_songs", 4)

    /**
     * Rows with tempo 0 or below are left out. With no rows left, AVG returns NULL, hence the
     * Float?.
     */
    suspend fun getAverageTempo(): Float? = read("SELECT AVG(tempo) FROM liked_songs WHERE tempo > 0", 5)

    suspend fun getAverageEnergy(): Float? = read("SELECT AVG(energy) FROM liked_songs WHERE energy > 0", 6)

    /**
     * SQLite treats a negative LIMIT as no limit.
     */
    suspend fun queryTopSongs(limit: Int): List<LikedSong> =
        read("SELECT * FROM liked_songs ORDER BY playCount DESC LIMIT ?", 8, limit)

    suspend fun getMostPlayed(limit: Int): List<LikedSong> = queryTopSongs(limit)

    suspend fun getMostPlayedSongs(limit: Int): List<LikedSong> = queryTopSongs(limit)

    /**
     * Kind 2 is the same LikedSong-list mapping that getByArtist uses, here without the artist
     * filter.
     */
    suspend fun getRecent(limit: Int): List<LikedSong> =
        read("SELECT * FROM liked_songs ORDER BY addedAt DESC LIMIT ?", 2, limit)
}
