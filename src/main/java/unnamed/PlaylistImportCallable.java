/*
 * Runs a prepared Room query on the database held by a CacheDao and turns the result rows into
 * PlaylistImport objects. The kind chosen at construction decides whether the caller gets a list
 * of every row or just the first row (or null). call() opens a cursor, looks up twelve column
 * indexes by name, builds the objects and closes the cursor in a finally block. Kind 1 and any
 * kind other than 0 or 2 release the query when call() ends. Kinds 0 and 2 keep it for later calls
 * and release it only in finalize().
 */
package unnamed;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import android.database.Cursor;

import com.fenbenor.app.data.model.PlaylistImport;

import java.util.ArrayList;
import java.util.concurrent.Callable;

/**
 * The result type is Object because call() returns an ArrayList of PlaylistImport for kind 0 and
 * other kinds, but a single PlaylistImport or null for kinds 1 and 2, so callers must cast
 * according to kind.
 */
public final class PlaylistImportCallable implements Callable<Object> {
    // 0 and 2 release the query in finalize(); 1 and the rest release it after running
    public final int kind;
    public final CacheDao dao;
    /**
     * The same query object is run by call() and released either by call() or by finalize(),
     * depending on kind.
     */
    public final RoomSQLiteQuery roomQuery;

    /**
     * The kind comes last here, although the fields list it first.
     */
    public PlaylistImportCallable(CacheDao cacheDao, RoomSQLiteQuery roomQuery, int i) {
        this.kind = i;
        this.dao = cacheDao;
        this.roomQuery = roomQuery;
    }

    @Override // java.util.concurrent.Callable
    public final Object call() {
        // The four branches read the same columns into the same constructor; they differ only in
        // list versus single row and in whether the query is released afterwards.
        switch (this.kind) {
            case 0:
                // Passing false asks DBUtil not to copy the cursor first, and null supplies no
                // cancellation signal, so this query cannot be cancelled through that argument.
                Cursor query = DBUtil.query(this.dao.db, this.roomQuery, false, null);
                try {
                    // Indexes are resolved once before any row is read, so each row is read by
                    // position; if the query's columns lack any of these names,
                    // getColumnIndexOrThrow throws before a single object is built.
                    int columnIndex = CursorUtil.getColumnIndexOrThrow(query, "playlistId");
                    int columnIndex2 = CursorUtil.getColumnIndexOrThrow(query, "ytPlaylistId");
                    int columnIndex3 = CursorUtil.getColumnIndexOrThrow(query, "ytSourceTitle");
                    int columnIndex4 = CursorUtil.getColumnIndexOrThrow(query, "ytSourceThumb");
                    int columnIndex5 = CursorUtil.getColumnIndexOrThrow(query, "totalSongs");
                    int columnIndex6 = CursorUtil.getColumnIndexOrThrow(query, "importedSongs");
                    int columnIndex7 = CursorUtil.getColumnIndexOrThrow(query, "skippedSongs");
                    int columnIndex8 = CursorUtil.getColumnIndexOrThrow(query, "status");
                    int columnIndex9 = CursorUtil.getColumnIndexOrThrow(query, "lastContinuation");
                    int columnIndex10 = CursorUtil.getColumnIndexOrThrow(query, "errorMessage");
                    int columnIndex11 = CursorUtil.getColumnIndexOrThrow(query, "startedAt");
                    int columnIndex12 = CursorUtil.getColumnIndexOrThrow(query, "updatedAt");
                    // The capacity comes from the row count, so 3 rows give a list of capacity 3;
                    // no rows give an empty list, never null.
                    ArrayList arrayList = new ArrayList(query.getCount());
                    while (query.moveToNext()) {
                        long j = query.getLong(columnIndex);
                        // Arguments go in the order id, three strings, three ints, status, two
                        // nullable strings, two longs. Only lastContinuation and errorMessage are
                        // checked with isNull, which maps SQL NULL to Java null.
                        arrayList.add(new PlaylistImport(j, query.getString(columnIndex2), query.getString(columnIndex3), query.getString(columnIndex4), query.getInt(columnIndex5), query.getInt(columnIndex6), query.getInt(columnIndex7), query.getString(columnIndex8), query.isNull(columnIndex9) ? null : query.getString(columnIndex9), query.isNull(columnIndex10) ? null : query.getString(columnIndex10), query.getLong(columnIndex11), query.getLong(columnIndex12)));
                    }
                    return arrayList;
                } finally {
                    // Closing in finally frees the cursor on both a normal return and an
                    // exception; the query itself is left unreleased, so a later call() on this
                    // kind runs it again.
                    query.close();
                }
            case 1:
                Cursor query2 = DBUtil.query(this.dao.db, this.roomQuery, false, null);
                try {
                    int columnIndex13 = CursorUtil.getColumnIndexOrThrow(query2, "playlistId");
                    int columnIndex14 = CursorUtil.getColumnIndexOrThrow(query2, "ytPlaylistId");
                    int columnIndex15 = CursorUtil.getColumnIndexOrThrow(query2, "ytSourceTitle");
                    int columnIndex16 = CursorUtil.getColumnIndexOrThrow(query2, "ytSourceThumb");
                    int columnIndex17 = CursorUtil.getColumnIndexOrThrow(query2, "totalSongs");
                    int columnIndex18 = CursorUtil.getColumnIndexOrThrow(query2, "importedSongs");
                    int columnIndex19 = CursorUtil.getColumnIndexOrThrow(query2, "skippedSongs");
                    int columnIndex20 = CursorUtil.getColumnIndexOrThrow(query2, "status");
                    int columnIndex21 = CursorUtil.getColumnIndexOrThrow(query2, "lastContinuation");
                    int columnIndex22 = CursorUtil.getColumnIndexOrThrow(query2, "errorMessage");
                    int columnIndex23 = CursorUtil.getColumnIndexOrThrow(query2, "startedAt");
                    int columnIndex24 = CursorUtil.getColumnIndexOrThrow(query2, "updatedAt");
                    PlaylistImport playlistImport = null;
                    // Only the first row is read: with 2 matching rows the second is ignored, and
                    // with none the method returns null.
                    if (query2.moveToFirst()) {
                        playlistImport = new PlaylistImport(query2.getLong(columnIndex13), query2.getString(columnIndex14), query2.getString(columnIndex15), query2.getString(columnIndex16), query2.getInt(columnIndex17), query2.getInt(columnIndex18), query2.getInt(columnIndex19), query2.getString(columnIndex20), query2.isNull(columnIndex21) ? null : query2.getString(columnIndex21), query2.isNull(columnIndex22) ? null : query2.getString(columnIndex22), query2.getLong(columnIndex23), query2.getLong(columnIndex24));
                    }
                    return playlistImport;
                } finally {
                    query2.close();
                    // Runs after the cursor is closed and returns the query to Room's shared pool,
                    // so a kind 1 callable is good for a single call().
                    this.roomQuery.release();
                }
            case 2:
                Cursor query3 = DBUtil.query(this.dao.db, this.roomQuery, false, null);
                try {
                    int columnIndex25 = CursorUtil.getColumnIndexOrThrow(query3, "playlistId");
                    int columnIndex26 = CursorUtil.getColumnIndexOrThrow(query3, "ytPlaylistId");
                    int columnIndex27 = CursorUtil.getColumnIndexOrThrow(query3, "ytSourceTitle");
                    int columnIndex28 = CursorUtil.getColumnIndexOrThrow(query3, "ytSourceThumb");
                    int columnIndex29 = CursorUtil.getColumnIndexOrThrow(query3, "totalSongs");
                    int columnIndex30 = CursorUtil.getColumnIndexOrThrow(query3, "importedSongs");
                    int columnIndex31 = CursorUtil.getColumnIndexOrThrow(query3, "skippedSongs");
                    int columnIndex32 = CursorUtil.getColumnIndexOrThrow(query3, "status");
                    int columnIndex33 = CursorUtil.getColumnIndexOrThrow(query3, "lastContinuation");
                    int columnIndex34 = CursorUtil.getColumnIndexOrThrow(query3, "errorMessage");
                    int columnIndex35 = CursorUtil.getColumnIndexOrThrow(query3, "startedAt");
                    int columnIndex36 = CursorUtil.getColumnIndexOrThrow(query3, "updatedAt");
                    PlaylistImport playlistImport2 = null;
                    // Same single-row mapping as kind 1, but the finally block below does not
                    // release the query.
                    if (query3.moveToFirst()) {
                        playlistImport2 = new PlaylistImport(query3.getLong(columnIndex25), query3.getString(columnIndex26), query3.getString(columnIndex27), query3.getString(columnIndex28), query3.getInt(columnIndex29), query3.getInt(columnIndex30), query3.getInt(columnIndex31), query3.getString(columnIndex32), query3.isNull(columnIndex33) ? null : query3.getString(columnIndex33), query3.isNull(columnIndex34) ? null : query3.getString(columnIndex34), query3.getLong(columnIndex35), query3.getLong(columnIndex36));
                    }
                    return playlistImport2;
                } finally {
                    query3.close();
                }
            default:
                // Reached by kind 0's twin case: any kind other than 0, 1 or 2 returns the full
                // list.
                Cursor query4 = DBUtil.query(this.dao.db, this.roomQuery, false, null);
                try {
                    int columnIndex37 = CursorUtil.getColumnIndexOrThrow(query4, "playlistId");
                    int columnIndex38 = CursorUtil.getColumnIndexOrThrow(query4, "ytPlaylistId");
                    int columnIndex39 = CursorUtil.getColumnIndexOrThrow(query4, "ytSourceTitle");
                    int columnIndex40 = CursorUtil.getColumnIndexOrThrow(query4, "ytSourceThumb");
                    int columnIndex41 = CursorUtil.getColumnIndexOrThrow(query4, "totalSongs");
                    int columnIndex42 = CursorUtil.getColumnIndexOrThrow(query4, "importedSongs");
                    int columnIndex43 = CursorUtil.getColumnIndexOrThrow(query4, "skippedSongs");
                    int columnIndex44 = CursorUtil.getColumnIndexOrThrow(query4, "status");
                    int columnIndex45 = CursorUtil.getColumnIndexOrThrow(query4, "lastContinuation");
                    int columnIndex46 = CursorUtil.getColumnIndexOrThrow(query4, "errorMessage");
                    int columnIndex47 = CursorUtil.getColumnIndexOrThrow(query4, "startedAt");
                    int columnIndex48 = CursorUtil.getColumnIndexOrThrow(query4, "updatedAt");
                    ArrayList arrayList2 = new ArrayList(query4.getCount());
                    while (query4.moveToNext()) {
                        long j2 = query4.getLong(columnIndex37);
                        arrayList2.add(new PlaylistImport(j2, query4.getString(columnIndex38), query4.getString(columnIndex39), query4.getString(columnIndex40), query4.getInt(columnIndex41), query4.getInt(columnIndex42), query4.getInt(columnIndex43), query4.getString(columnIndex44), query4.isNull(columnIndex45) ? null : query4.getString(columnIndex45), query4.isNull(columnIndex46) ? null : query4.getString(columnIndex46), query4.getLong(columnIndex47), query4.getLong(columnIndex48)));
                    }
                    return arrayList2;
                } finally {
                    query4.close();
                    // As with kind 1, the query goes back to Room's pool here, so this callable is
                    // single use.
                    this.roomQuery.release();
                }
        }
    }

    @Override
    public void finalize() throws Throwable {
        // The garbage collector calls this at an unpredictable time, so kinds 0 and 2 hold their
        // query until then. Those two kinds return right after releasing it and do not call
        // super.finalize(); all other kinds only delegate to the superclass.
        switch (this.kind) {
            case 0:
                this.roomQuery.release();
                return;
            case 2:
                this.roomQuery.release();
                return;
            default:
                super.finalize();
                return;
        }
    }
}
