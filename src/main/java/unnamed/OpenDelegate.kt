/*
 * Defines and checks the version 4 Room schema of the app database. Room's open helper calls
 * createAllTables on a new file, dropAllTables when it rebuilds, onValidateSchema to compare the
 * live tables with COLUMNS, and onOpen once the database is ready. CREATE_STATEMENTS and COLUMNS
 * must name the same tables and columns, or a freshly created database fails its own validation.
 */
package unnamed

import androidx.room.RoomOpenHelper
import androidx.room.util.TableInfo
import androidx.sqlite.db.SupportSQLiteDatabase
import com.fenbenor.app.data.db.FenbeNorDatabase_Impl

/**
 * Schema of the app database (version 4): creates, drops and checks the five tables, and hands the
 * opened database to FenbeNorDatabase_Impl.
 */
class OpenDelegate(private val database: FenbeNorDatabase_Impl) : RoomOpenHelper.Delegate(4) {

    /**
     * Runs the statements in list order, so the playlist_songs index is created after its table.
     * The identity row is written last and is what Room compares to spot a changed schema.
     */
    override fun createAllTables(db: SupportSQLiteDatabase) {
        for (sql in CREATE_STATEMENTS) db.execSQL(sql)
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'e7e6230d63c4e9f96c8856e1787e92d2')")
    }

    /**
     * Drops only the five tables that are keys of COLUMNS. SQLite drops the playlist_songs index
     * along with its table, and room_master_table is left in place.
     */
    override fun dropAllTables(db: SupportSQLiteDatabase) {
        for (table in COLUMNS.keys) db.execSQL("DROP TABLE IF EXISTS `$table`")
    }

    override fun onCreate(db: SupportSQLiteDatabase) {}

    /**
     * Called on each open, after any creation or migration, and passes the connection on to
     * FenbeNorDatabase_Impl.
     */
    override fun onOpen(db: SupportSQLiteDatabase) {
        database.onDatabaseOpened(db)
    }

    override fun onPreMigrate(db: SupportSQLiteDatabase) {}

    override fun onPostMigrate(db: SupportSQLiteDatabase) {}

    /**
     * Walks the tables in COLUMNS insertion order and stops at the first one missing a listed
     * column name. Extra columns and column types are not checked. For example, a liked_songs
     * table without tempo fails here with both name lists, and the later tables are not read.
     */
    override fun onValidateSchema(db: SupportSQLiteDatabase): RoomOpenHelper.ValidationResult {
        for ((table, columns) in COLUMNS) {
            val found = TableInfo.read(db, table).columns.keys
            if (!found.containsAll(columns)) {
                return RoomOpenHelper.ValidationResult(
                    false,
                    "$table(com.fenbenor.app.data.model).\n Expected:\n$columns\n Found:\n$found"
                )
            }
        }
        // Reached only when every table had all its listed names.
        return RoomOpenHelper.ValidationResult(true, null)
    }

    companion object {
        /**
         * createAllTables runs these in this order. IF NOT EXISTS means a repeat run leaves
         * existing tables and the index as they are.
         */
        @JvmField
        val CREATE_STATEMENTS = listOf(
            "CREATE TABLE IF NOT EXISTS `liked_songs` (`videoId` TEXT NOT NULL, `title` TEXT NOT NULL, `artist` TEXT NOT NULL, `thumbnailUrl` TEXT NOT NULL, `duration` INTEGER NOT NULL, `addedAt` INTEGER NOT NULL, `playCount` INTEGER NOT NULL, `lastPlayedAt` INTEGER NOT NULL, `tags` TEXT NOT NULL, `relatedVideoIds` TEXT NOT NULL, `tempo` REAL NOT NULL, `energy` REAL NOT NULL, `dominantFrequency` REAL NOT NULL, PRIMARY KEY(`videoId`))",
            "CREATE TABLE IF NOT EXISTS `playlists` (`id` INTEGER NOT NULL, `name` TEXT NOT NULL, `createdAt` INTEGER NOT NULL, PRIMARY KEY(`id`))",
            "CREATE TABLE IF NOT EXISTS `playlist_songs` (`id` INTEGER NOT NULL, `playlistId` INTEGER NOT NULL, `videoId` TEXT NOT NULL, `title` TEXT NOT NULL, `artist` TEXT NOT NULL, `thumbnailUrl` TEXT NOT NULL, `duration` INTEGER NOT NULL, `position` INTEGER NOT NULL, PRIMARY KEY(`id`))",
            "CREATE INDEX IF NOT EXISTS `index_playlist_songs_playlistId` ON `playlist_songs` (`playlistId`)",
            "CREATE TABLE IF NOT EXISTS `playlist_imports` (`playlistId` INTEGER NOT NULL, `ytPlaylistId` TEXT NOT NULL, `ytSourceTitle` TEXT NOT NULL, `ytSourceThumb` TEXT NOT NULL, `totalSongs` INTEGER NOT NULL, `importedSongs` INTEGER NOT NULL, `skippedSongs` INTEGER NOT NULL, `status` TEXT NOT NULL, `lastContinuation` TEXT, `errorMessage` TEXT, `startedAt` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL, PRIMARY KEY(`playlistId`))",
            "CREATE TABLE IF NOT EXISTS `trash_songs` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `videoId` TEXT NOT NULL, `title` TEXT NOT NULL, `artist` TEXT NOT NULL, `thumbnailUrl` TEXT NOT NULL, `duration` INTEGER NOT NULL, `sourcePlaylistName` TEXT NOT NULL, `deletedAt` INTEGER NOT NULL)"
        )

        /** Columns each table must have. */
        @JvmField
        val COLUMNS = linkedMapOf(
            "liked_songs" to listOf("videoId", "title", "artist", "thumbnailUrl", "duration", "addedAt", "playCount", "lastPlayedAt", "tags", "relatedVideoIds", "tempo", "energy", "dominantFrequency"),
            "playlists" to listOf("id", "name", "createdAt"),
            "playlist_songs" to listOf("id", "playlistId", "videoId", "title", "artist", "thumbnailUrl", "duration", "position"),
            "playlist_imports" to listOf("playlistId", "ytPlaylistId", "ytSourceTitle", "ytSourceThumb", "totalSongs", "importedSongs", "skippedSongs", "status", "lastContinuation", "errorMessage", "startedAt", "updatedAt"),
            "trash_songs" to listOf("id", "videoId", "title", "artist", "thumbnailUrl", "duration", "sourcePlaylistName", "deletedAt")
        )
    }
}
