package unnamed;

import android.os.CancellationSignal;

import com.fenbenor.app.data.db.FenbeNorDatabase_Impl;

/**
 * Room data access for playlists and their songs. Every query runs through the
 * FenbeNorDatabase_Impl passed in.
 */
public final class PlaylistDao {
    public final FenbeNorDatabase_Impl database;
    public final SongInserter playlistQuery;
    public final PlaylistDao2 songQuery;
    public final PlaylistDao2 insertQuery;
    public final CallbackCompleter playlistSongsStore;
    public final PlaylistDao2 updateQuery;
    public final PlaylistDao2 deleteQuery;
    public final PlaylistDao2 clearQuery;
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
        this.playlistSongsStore = new CallbackCompleter(new SongInserter(fenbeNorDatabase_Impl, 3), 6, new EntityUpdater(fenbeNorDatabase_Impl, 0));
    }

    public final Object getPlaylistById(long id, ContinuationFrame continuation) {
        // One placeholder in the SQL, so the query is acquired with one argument.
        RoomQuery roomQuery = RoomQuery.acquire(1, "SELECT * FROM playlists WHERE id = ?");
        roomQuery.bindLong(1, id);
        CancellationSignal cancellationSignal = new CancellationSignal();
        // Each call gets its own CancellationSignal. The call returns the result or a suspension
        // marker for the continuation, hence the Object type.
        return DialogUtils.execute(this.database, cancellationSignal, new PlaylistQueryCall(this, roomQuery, 1), continuation);
    }

    public final Object getSongsForPlaylist(long playlistId, ContinuationFrame continuation) {
        // Rows come back sorted by position, so callers get the songs in playlist order.
        RoomQuery roomQuery = RoomQuery.acquire(1, "SELECT * FROM playlist_songs WHERE playlistId = ? ORDER BY position ASC");
        roomQuery.bindLong(1, playlistId);
        CancellationSignal cancellationSignal = new CancellationSignal();
        return DialogUtils.execute(this.database, cancellationSignal, new PlaylistQueryCall(this, roomQuery, 3), continuation);
    }
}
