/*
 * Reads and writes the playlist_imports table through Room. Reads come back either as Flows that
 * Room runs again whenever playlist_imports changes, or as one-shot suspend queries. Writes run as
 * suspend calls inside a transaction. The two updates and the delete are compiled once as shared
 * statements: each write borrows one, binds its arguments by position and hands it to runWrite,
 * which executes it in a transaction and then gives it back.
 */
package unnamed

import android.os.CancellationSignal
import androidx.room.CoroutinesRoom
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.room.SharedSQLiteStatement
import com.fenbenor.app.data.model.PlaylistImport
import java.util.concurrent.Callable
import kotlinx.coroutines.flow.Flow

/**
 * Room access to playlist_imports, the progress rows of YouTube playlist imports (the database
 * hands it out as playlistSongDao / playlistImportDao).
 */
class CacheDao(@JvmField val database: RoomDatabase) {

    @JvmField
    val db: RoomDatabase = database

    private val inserter = EntityInserter(database, 2)

    /** (importedSongs, skippedSongs, lastContinuation, status, updatedAt, playlistId) */
    @JvmField
    val insertStatement: SharedSQLiteStatement = object : SharedSQLiteStatement(database) {
        // Six positional slots, which updateProgress fills in this order, with the playlistId last
        // for the WHERE clause. A playlistId with no row changes nothing and raises no error.
        override fun createQuery() =
            "UPDATE playlist_imports SET importedSongs = ?, skippedSongs = ?, lastContinuation = ?, status = ?, updatedAt = ? WHERE playlistId = ?"
    }

    /**
     * Writes the literal 'failed' as the status, so only the message, the time and the playlistId
     * are bound.
     */
    private val failStatement: SharedSQLiteStatement = object : SharedSQLiteStatement(database) {
        override fun createQuery() =
            "UPDATE playlist_imports SET status = 'failed', errorMessage = ?, updatedAt = ? WHERE playlistId = ?"
    }

    /**
     * Touches only the playlist_imports row of that playlist.
     */
    private val deleteStatement: SharedSQLiteStatement = object : SharedSQLiteStatement(database) {
        override fun createQuery() = "DELETE FROM playlist_imports WHERE playlistId = ?"
    }

    /** Every import, newest first, re-emitted on each change. */
    @Suppress("UNCHECKED_CAST")
    fun observeAll(): Flow<List<PlaylistImport>> {
        // The query takes no bind arguments, so zero slots are reserved.
        val query = RoomSQLiteQuery.acquire("SELECT * FROM playlist_imports ORDER BY startedAt DESC", 0)
        // The false flag keeps the query out of a transaction. The table list tells Room which
        // changes trigger a new emission. The cast gives the list type this method returns.
        return CoroutinesRoom.createFlow(database, false, arrayOf("playlist_imports"), PlaylistImportCallable(this, query, 0)) as Flow<List<PlaylistImport>>
    }

    /**
     * Returns the same flow as observeAll under a second name.
     */
    fun getAll(): Flow<List<PlaylistImport>> = observeAll()

    /** The import row of one local playlist, or null, re-emitted on each change. */
    @Suppress("UNCHECKED_CAST")
    fun importedFlow(playlistId: Long): Flow<PlaylistImport?> {
        val query = RoomSQLiteQuery.acquire("SELECT * FROM playlist_imports WHERE playlistId = ? LIMIT 1", 1)
        // Bind index 1 is the single ? slot. LIMIT 1 keeps at most one row, so a missing row emits
        // null.
        query.bindLong(1, playlistId)
        return CoroutinesRoom.createFlow(database, false, arrayOf("playlist_imports"), PlaylistImportCallable(this, query, 2)) as Flow<PlaylistImport?>
    }

    suspend fun getCompletedByYtPlaylistId(ytPlaylistId: String): PlaylistImport? {
        // Only a row whose status is 'completed' matches, and LIMIT 1 yields the first such row or
        // null.
        val query = RoomSQLiteQuery.acquire("SELECT * FROM playlist_imports WHERE ytPlaylistId = ? AND status = 'completed' LIMIT 1", 1)
        query.bindString(1, ytPlaylistId)
        // A fresh CancellationSignal lets Room stop the query if the calling coroutine is
        // cancelled.
        return CoroutinesRoom.execute(database, false, CancellationSignal(), PlaylistImportCallable(this, query, 1)) as PlaylistImport?
    }

    /** Imports not finished yet (pending, running or failed), oldest first, so they can resume. */
    @Suppress("UNCHECKED_CAST")
    suspend fun getActive(): List<PlaylistImport> {
        // Completed rows are left out, and startedAt ascending puts the earliest unfinished import
        // first.
        val query = RoomSQLiteQuery.acquire("SELECT * FROM playlist_imports WHERE status IN ('pending', 'running', 'failed') ORDER BY startedAt ASC", 0)
        return CoroutinesRoom.execute(database, false, CancellationSignal(), PlaylistImportCallable(this, query, 3)) as List<PlaylistImport>
    }

    suspend fun insert(row: PlaylistImport) {
        // The true flag marks the block as a write. If the inserter throws, endTransaction runs
        // without setTransactionSuccessful, so the insert is rolled back.
        CoroutinesRoom.execute(database, true, Callable {
            database.beginTransaction()
            try {
                inserter.insert(row)
                database.setTransactionSuccessful()
            } finally {
                database.endTransaction()
            }
        })
    }

    suspend fun updateProgress(playlistId: Long, importedSongs: Int, skippedSongs: Int, lastContinuation: String?, status: String) {
        CoroutinesRoom.execute(database, true, Callable {
            // Each call borrows the shared compiled statement, and runWrite hands it back whether
            // or not the update succeeds.
            val statement = insertStatement.acquire()
            statement.bindLong(1, importedSongs.toLong())
            statement.bindLong(2, skippedSongs.toLong())
            // A null continuation is stored as SQL NULL, because bindString does not accept null.
            if (lastContinuation == null) statement.bindNull(3) else statement.bindString(3, lastContinuation)
            statement.bindString(4, status)
            // updatedAt is stamped here in wall-clock milliseconds, not by the caller. For
            // example, updateProgress(7, 40, 3, null, "running") binds 40, 3, NULL, 'running', the
            // current time and 7, and rewrites the row of playlist 7.
            statement.bindLong(5, System.currentTimeMillis())
            statement.bindLong(6, playlistId)
            runWrite(insertStatement, statement)
        })
    }

    /**
     * error defaults to null, which stores a NULL errorMessage while still marking the row failed.
     */
    suspend fun markFailed(playlistId: Long, error: String? = null) {
        CoroutinesRoom.execute(database, true, Callable {
            val statement = failStatement.acquire()
            if (error == null) statement.bindNull(1) else statement.bindString(1, error)
            statement.bindLong(2, System.currentTimeMillis())
            statement.bindLong(3, playlistId)
            runWrite(failStatement, statement)
        })
    }

    /** Drops the import row of a playlist. */
    suspend fun deleteSongsForPlaylist(playlistId: Long) {
        CoroutinesRoom.execute(database, true, Callable {
            val statement = deleteStatement.acquire()
            statement.bindLong(1, playlistId)
            runWrite(deleteStatement, statement)
        })
    }

    /**
     * Forwards to the RoomDatabase extension below on this DAO's database.
     */
    private fun runWrite(shared: SharedSQLiteStatement, statement: androidx.sqlite.db.SupportSQLiteStatement) =
        database.runWrite(shared, statement)
}

/** Runs [statement] as one write transaction, then hands it back to [shared] (the DAOs' update/delete). */
internal fun RoomDatabase.runWrite(shared: SharedSQLiteStatement, statement: androidx.sqlite.db.SupportSQLiteStatement) {
    // The outer finally releases the statement even when beginTransaction or the update throws, so
    // the shared statement can be acquired again.
    try {
        beginTransaction()
        try {
            // The count of changed rows is discarded, so zero affected rows is not treated as an
            // error.
            statement.executeUpdateDelete()
            setTransactionSuccessful()
        } finally {
            endTransaction()
        }
    } finally {
        shared.release(statement)
    }
}
