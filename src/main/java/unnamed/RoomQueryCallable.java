/*
 * Runs a prepared Room query against the DAO's database on whichever thread calls call(), turning
 * the cursor into either an Integer or an ArrayList of TrashSong. Both branches close the cursor
 * and release the query in a finally block, so this happens whether reading returns or throws.
 */
package unnamed;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import android.database.Cursor;

import com.fenbenor.app.data.db.FenbeNorDatabase_Impl;
import com.fenbenor.app.data.model.TrashSong;

import java.util.ArrayList;
import java.util.concurrent.Callable;

/** Runs a trash query: kind 0 reads a single count, any other kind reads all trashed songs. */
public final class RoomQueryCallable implements Callable<Object> {
    public final int kind;
    public final TrashDao dao;

    /**
     * For kind 0 the query must put the count in its first column; for any other kind it must
     * return the trash columns by the names read below.
     */
    public RoomQueryCallable(TrashDao trashDao, RoomSQLiteQuery roomQuery, int i) {
        this.kind = i;
        this.dao = trashDao;
        this.query = roomQuery;
    }

    public final RoomSQLiteQuery query;

    @Override
    public final Object call() {
        switch (this.kind) {
            case 0:
                FenbeNorDatabase_Impl fenbeNorDatabase_Impl = (FenbeNorDatabase_Impl) this.dao.__db;
                RoomSQLiteQuery roomQuery = this.query;
                // The cursor is opened without a copy and without a cancellation signal.
                Cursor query2 = DBUtil.query(fenbeNorDatabase_Impl, roomQuery, false, null);
                try {
                    // An empty result gives 0 instead of throwing. For example, no rows gives 0,
                    // and a first row holding 5 gives 5.
                    Integer num = query2.moveToFirst() ? Integer.valueOf(query2.getInt(0)) : 0;
                    return num;
                } finally {
                    query2.close();
                    roomQuery.release();
                }
            default:
                FenbeNorDatabase_Impl fenbeNorDatabase_Impl2 = (FenbeNorDatabase_Impl) this.dao.__db;
                RoomSQLiteQuery roomQuery2 = this.query;
                Cursor query3 = DBUtil.query(fenbeNorDatabase_Impl2, roomQuery2, false, null);
                try {
                    // Column positions are looked up by name once, before the loop. A missing
                    // column throws IllegalArgumentException before any row is read.
                    int columnIndex = CursorUtil.getColumnIndexOrThrow(query3, "id");
                    int columnIndex2 = CursorUtil.getColumnIndexOrThrow(query3, "videoId");
                    int columnIndex3 = CursorUtil.getColumnIndexOrThrow(query3, "title");
                    int columnIndex4 = CursorUtil.getColumnIndexOrThrow(query3, "artist");
                    int columnIndex5 = CursorUtil.getColumnIndexOrThrow(query3, "thumbnailUrl");
                    int columnIndex6 = CursorUtil.getColumnIndexOrThrow(query3, "duration");
                    int columnIndex7 = CursorUtil.getColumnIndexOrThrow(query3, "sourcePlaylistName");
                    int columnIndex8 = CursorUtil.getColumnIndexOrThrow(query3, "deletedAt");
                    // getCount only presizes the list; rows are appended in cursor order.
                    ArrayList arrayList = new ArrayList(query3.getCount());
                    while (query3.moveToNext()) {
                        // Constructor argument order is id, videoId, title, artist, thumbnailUrl,
                        // duration, sourcePlaylistName, deletedAt. id, duration and deletedAt are
                        // read as longs and the rest as strings.
                        arrayList.add(new TrashSong(query3.getLong(columnIndex), query3.getString(columnIndex2), query3.getString(columnIndex3), query3.getString(columnIndex4), query3.getString(columnIndex5), query3.getLong(columnIndex6), query3.getString(columnIndex7), query3.getLong(columnIndex8)));
                    }
                    return arrayList;
                } finally {
                    query3.close();
                    roomQuery2.release();
                }
        }
    }
}
