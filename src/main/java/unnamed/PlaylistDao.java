/*
 * Every write runs inside a transaction that commits only if all its steps finish, so an exception
 * leaves the tables unchanged. Single-row statements are pooled SharedSQLiteStatement objects that
 * are borrowed and returned through execute. Reads go through PlaylistQueryCall, whose integer
 * kind has to fit the cast applied to its result. Several public methods are plain aliases of one
 * another.
 */
package unnamed;

import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityUpsertionAdapter;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.fenbenor.app.data.db.FenbeNorDatabase_Impl;
import com.fenbenor.app.data.model.Playlist;
import com.fenbenor.app.data.model.PlaylistSong;

import java.util.HashSet;
import java.util.List;

import kotlin.Pair;

import kotlinx.coroutines.flow.Flow;

/**
 * Room data access for playlists and their songs. Every query runs through the
 * FenbeNorDatabase_Impl passed in. Reads and writes run on the calling thread (the database
 * allows main-thread queries); the two list readers are Flows that re-run on table changes.
 */
public final class PlaylistDao {
    public final FenbeNorDatabase_Impl database;
    /**
     * Inserts whole Playlist rows; insertPlaylist and syncAll use it.
     */
    public final SongInserter playlistQuery;
    /**
     * Bound with one song id; deleteSongById runs it.
     */
    public final PlaylistDao2 songQuery;
    /**
     * Bound with a position and then a song id; updatePosition runs it.
     */
    public final PlaylistDao2 insertQuery;
    /**
     * Room's upsertion adapter tries the kind 3 insert first and falls back to the EntityUpdater
     * when the insert hits a unique-key conflict.
     */
    public final EntityUpsertionAdapter<Object> playlistSongsStore;
    /**
     * Bound with a name and then a playlist id; renamePlaylist runs it.
     */
    public final PlaylistDao2 updateQuery;
    /**
     * Bound with a playlist id; it runs after clearQuery whenever a playlist is removed.
     */
    public final PlaylistDao2 deleteQuery;
    /**
     * Bound with a playlist id; it runs before deleteQuery on removal, and before a playlist's
     * songs are rewritten in syncAll.
     */
    public final PlaylistDao2 clearQuery;
    /**
     * Takes no parameters; deleteAllPlaylists runs it first.
     */
    public final PlaylistDao2 countQuery;

    public PlaylistDao(FenbeNorDatabase_Impl fenbeNorDatabase_Impl) {
        this.database = fenbeNorDatabase_Impl;
        this.playlistQuery = new SongInserter(fenbeNorDatabase_Impl, 2);
        this.songQuery = new PlaylistDao2(fenbeNorDatabase_Impl, 2);
        this.insertQuery = new PlaylistDao2(fenbeNorDatabase_Impl, 3);
        this.updateQuery = new PlaylistDao2(fenbeNorDatabase_Impl, 4);
        this.deleteQuery = new PlaylistDao2(fenbeNorDatabase_Impl, 5);
        this.clearQuery = new PlaylistDao2(fenbeNorDatabase_Impl, 6);
        this.countQuery = new PlaylistDao2(fenbeNorDatabase_Impl, 7);
        new PlaylistDao2(fenbeNorDatabase_Impl, 8);
        this.playlistSongsStore = new EntityUpsertionAdapter<>(new SongInserter(fenbeNorDatabase_Impl, 3), new EntityUpdater(fenbeNorDatabase_Impl, 0));
    }

    public final Playlist getPlaylistById(long id) {
        // The cast expects kind 1 to produce a single Playlist for this one-parameter query.
        RoomSQLiteQuery roomQuery = RoomSQLiteQuery.acquire("SELECT * FROM playlists WHERE id = ?", 1);
        roomQuery.bindLong(1, id);
        CancellationSignal cancellationSignal = new CancellationSignal();
        // Each call gets its own CancellationSignal and runs on the calling thread.
        return (Playlist) new PlaylistQueryCall(this, roomQuery, 1, cancellationSignal).call();
    }

    @SuppressWarnings("unchecked")
    public final List<PlaylistSong> getSongsForPlaylist(long playlistId) {
        // Rows come back sorted by position, so songs stored at positions 2, 0 and 1 are returned
        // as 0, 1, 2.
        RoomSQLiteQuery roomQuery = RoomSQLiteQuery.acquire("SELECT * FROM playlist_songs WHERE playlistId = ? ORDER BY position ASC", 1);
        roomQuery.bindLong(1, playlistId);
        CancellationSignal cancellationSignal = new CancellationSignal();
        return (List<PlaylistSong>) new PlaylistQueryCall(this, roomQuery, 3, cancellationSignal).call();
    }

    /**
     * Alias of getSongsForPlaylist with identical results.
     */
    public final List<PlaylistSong> getPlaylistSongs(long playlistId) {
        return getSongsForPlaylist(playlistId);
    }

    public final List<PlaylistSong> getByPlaylistId(long playlistId) {
        return getSongsForPlaylist(playlistId);
    }

    /** Every playlist, newest first, re-emitted whenever the playlists table changes. */
    @SuppressWarnings("unchecked")
    public final Flow<List<Playlist>> getAll() {
        RoomSQLiteQuery roomQuery = RoomSQLiteQuery.acquire("SELECT * FROM playlists ORDER BY createdAt DESC", 0);
        // The false flag means the query is not wrapped in a transaction, and the array names the
        // only table whose changes re-run it.
        return (Flow<List<Playlist>>) (Flow<?>) CoroutinesRoom.createFlow(this.database, false, new String[]{"playlists"}, new PlaylistQueryCall(this, roomQuery, 0, null));
    }

    /** The songs of one playlist in position order, re-emitted on every change. */
    @SuppressWarnings("unchecked")
    public final Flow<List<PlaylistSong>> playlistSongsFlow(long playlistId) {
        RoomSQLiteQuery roomQuery = RoomSQLiteQuery.acquire("SELECT * FROM playlist_songs WHERE playlistId = ? ORDER BY position ASC", 1);
        roomQuery.bindLong(1, playlistId);
        // Changes to any playlist's songs re-run this query, not only changes to this playlist.
        return (Flow<List<PlaylistSong>>) (Flow<?>) CoroutinesRoom.createFlow(this.database, false, new String[]{"playlist_songs"}, new PlaylistQueryCall(this, roomQuery, 5, null));
    }

    public final int getSongCount(long playlistId) {
        RoomSQLiteQuery roomQuery = RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM playlist_songs WHERE playlistId = ?", 1);
        roomQuery.bindLong(1, playlistId);
        // COUNT(*) always yields one row, so a playlist with no songs gives 0.
        return (Integer) new PlaylistQueryCall(this, roomQuery, 2, new CancellationSignal()).call();
    }

    public final String getFirstSongThumbnail(long playlistId) {
        // Ordering by position before LIMIT 1 picks the thumbnail of the lowest-position song.
        RoomSQLiteQuery roomQuery = RoomSQLiteQuery.acquire("SELECT thumbnailUrl FROM playlist_songs WHERE playlistId = ? ORDER BY position ASC LIMIT 1", 1);
        roomQuery.bindLong(1, playlistId);
        return (String) new PlaylistQueryCall(this, roomQuery, 4, new CancellationSignal()).call();
    }

    public final void insertPlaylist(Playlist playlist) {
        // Room rejects the call if a suspending transaction is active on this thread, before a
        // blocking transaction is opened.
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            this.playlistQuery.insert(playlist);
            // Reached only when the insert returns normally; otherwise endTransaction rolls the
            // insert back.
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    public final void insert(Playlist playlist) {
        insertPlaylist(playlist);
    }

    /** Inserts new songs and updates the rows whose id already exists. */
    public final void addSongsToPlaylist(List<PlaylistSong> songs) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // All songs are written in one transaction, so an exception on any one of them leaves
            // none stored; an empty list commits no change.
            for (PlaylistSong song : songs) {
                this.playlistSongsStore.upsert(song);
            }
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    public final void insertSongs(List<PlaylistSong> songs) {
        addSongsToPlaylist(songs);
    }

    public final void deleteSongById(long songId) {
        runStatement(this.songQuery, songId);
    }

    public final void deleteSong(long songId) {
        deleteSongById(songId);
    }

    /** Deletes the playlist and its songs. */
    public final void deletePlaylistById(long playlistId) {
        // Songs are cleared before the playlist row is deleted, and both happen in one outer
        // transaction, so they commit together or not at all.
        this.database.beginTransaction();
        try {
            runStatement(this.clearQuery, playlistId);
            runStatement(this.deleteQuery, playlistId);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    public final void deletePlaylist(long playlistId) {
        deletePlaylistById(playlistId);
    }

    public final void renamePlaylist(long playlistId, String name) {
        // Parameter 1 is the new name and parameter 2 the playlist id; updateQuery's placeholders
        // expect this order.
        SupportSQLiteStatement statement = this.updateQuery.acquire();
        statement.bindString(1, name);
        statement.bindLong(2, playlistId);
        execute(this.updateQuery, statement);
    }

    public final void updatePosition(long songId, int position) {
        SupportSQLiteStatement statement = this.insertQuery.acquire();
        // The position goes to parameter 1 and the song id to parameter 2.
        statement.bindLong(1, position);
        statement.bindLong(2, songId);
        execute(this.insertQuery, statement);
    }

    /** Removes every playlist and playlist song. */
    public final void deleteAllPlaylists() {
        this.database.beginTransaction();
        try {
            // Both statements nest inside the outer transaction, so neither takes effect unless
            // the whole method finishes.
            execute(this.countQuery, this.countQuery.acquire());
            // A new kind 8 statement is built on each call instead of coming from a field; execute
            // still releases it afterwards.
            SharedSQLiteStatement allSongs = new PlaylistDao2(this.database, 8);
            execute(allSongs, allSongs.acquire());
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    /**
     * Makes the local playlists match the server: playlists the server no longer lists are removed
     * with their songs, the listed ones are written, and each fetched song list replaces the local
     * songs of its playlist. Playlists whose songs could not be fetched keep their local songs.
     */
    public final void syncAll(List<Playlist2> playlists, List<? extends Pair<Long, ? extends List<PlaylistSong>>> songsByPlaylist) {
        this.database.beginTransaction();
        try {
            // Collects the ids the server still lists; any local playlist missing from this set is
            // removed below.
            HashSet<Long> keep = new HashSet<>();
            for (Playlist2 remote : playlists) {
                keep.add(remote.getId());
            }
            // Example: local playlists 1, 2 and 3, the server lists 2, 3 and 4, and songs were
            // fetched only for 3. Playlist 1 loses its songs and its row, rows 2, 3 and 4 are
            // written, playlist 3's songs are cleared and replaced, and 2 and 4 keep their songs.
            // An empty server list removes every local playlist.
            RoomSQLiteQuery roomQuery = RoomSQLiteQuery.acquire("SELECT * FROM playlists ORDER BY createdAt DESC", 0);
            // Kind 0 hands its query back to Room's pool in finalize(), so it is not released here too.
            @SuppressWarnings("unchecked")
            List<Playlist> local = (List<Playlist>) new PlaylistQueryCall(this, roomQuery, 0, null).call();
            for (Playlist playlist : local) {
                if (!keep.contains(playlist.getId())) {
                    runStatement(this.clearQuery, playlist.getId());
                    runStatement(this.deleteQuery, playlist.getId());
                }
            }
            for (Playlist2 remote : playlists) {
                // Each remote playlist is copied into a local Playlist with its id, name and
                // createdAt.
                this.playlistQuery.insert(new Playlist(remote.getId(), remote.getName(), remote.getCreatedAt()));
            }
            for (Pair<Long, ? extends List<PlaylistSong>> entry : songsByPlaylist) {
                // Clearing before the upserts makes the fetched list the playlist's complete song
                // list; an empty fetched list leaves the playlist with no songs.
                runStatement(this.clearQuery, entry.getFirst());
                for (PlaylistSong song : entry.getSecond()) {
                    this.playlistSongsStore.upsert(song);
                }
            }
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    /**
     * Binds the id to parameter 1 and runs the statement through execute.
     */
    private void runStatement(SharedSQLiteStatement shared, long id) {
        SupportSQLiteStatement statement = shared.acquire();
        statement.bindLong(1, id);
        execute(shared, statement);
    }

    private void execute(SharedSQLiteStatement shared, SupportSQLiteStatement statement) {
        this.database.assertNotSuspendingTransaction();
        try {
            // Inside an outer transaction this one nests, and nothing is committed until the
            // outermost endTransaction.
            this.database.beginTransaction();
            try {
                statement.executeUpdateDelete();
                this.database.setTransactionSuccessful();
            } finally {
                this.database.endTransaction();
            }
        } finally {
            // The release sits in the outer finally, so the pooled statement is returned even when
            // the update or the transaction throws.
            shared.release(statement);
        }
    }
}
