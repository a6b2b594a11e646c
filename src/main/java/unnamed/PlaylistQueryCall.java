/*
 * Executes a Room query against the dao's database and turns its cursor into a typed result chosen
 * by kind. For entity kinds, column positions are looked up by name once before the row loop, and
 * getColumnIndexOrThrow throws if the query lacks one of them. The cursor is closed in every
 * outcome, including an exception while mapping; whether the RoomSQLiteQuery is released at the
 * same time depends on the kind.
 */
package unnamed;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import com.fenbenor.app.data.model.Playlist;
import com.fenbenor.app.data.model.PlaylistSong;

import java.util.ArrayList;
import java.util.concurrent.Callable;

/**
 * Runs one playlist query and maps the rows. Kind 0 gives a list of Playlist, 1 one Playlist or
 * null, 2 an Integer from the first column (0 without a row), 3 and 5 lists of PlaylistSong, 4 a
 * String from the first column or null. Kinds 0 and 5 back Flows, which run the query again on
 * every change, so their query is released in finalize(); the others release it after running.
 */
public final class PlaylistQueryCall implements Callable<Object> {
    public final PlaylistDao dao;
    public final RoomSQLiteQuery query;
    public final int kind;
    public final CancellationSignal signal;

    public PlaylistQueryCall(PlaylistDao dao, RoomSQLiteQuery query, int kind, CancellationSignal signal) {
        this.dao = dao;
        this.query = query;
        this.kind = kind;
        this.signal = signal;
    }

    @Override
    public final Object call() {
        // false means the cursor is not first copied into memory; signal can cancel the query
        // while it runs.
        Cursor cursor = DBUtil.query(this.dao.database, this.query, false, this.signal);
        try {
            switch (this.kind) {
                case 0:
                case 1: {
                    int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                    int nameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "name");
                    int createdAtIndex = CursorUtil.getColumnIndexOrThrow(cursor, "createdAt");
                    // The list is sized to the row count, so it does not have to grow while rows
                    // are added.
                    ArrayList<Playlist> result = new ArrayList<>(cursor.getCount());
                    while (cursor.moveToNext()) {
                        result.add(new Playlist(cursor.getLong(idIndex), cursor.getString(nameIndex), cursor.getLong(createdAtIndex)));
                    }
                    // Kind 1 reuses the list mapping and keeps the first row, so a query matching
                    // several rows still returns one Playlist.
                    if (this.kind == 1) {
                        return result.isEmpty() ? null : result.get(0);
                    }
                    return result;
                }
                case 2:
                    // An empty result yields 0, not null.
                    return cursor.moveToFirst() ? Integer.valueOf(cursor.getInt(0)) : Integer.valueOf(0);
                case 4:
                    // The result is null both when there is no row and when the first column holds
                    // SQL NULL.
                    return cursor.moveToFirst() && !cursor.isNull(0) ? cursor.getString(0) : null;
                // Kinds 3 and 5, and any other kind not matched above, map rows to PlaylistSong.
                default: {
                    int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                    int playlistIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "playlistId");
                    int videoIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "videoId");
                    int titleIndex = CursorUtil.getColumnIndexOrThrow(cursor, "title");
                    int artistIndex = CursorUtil.getColumnIndexOrThrow(cursor, "artist");
                    int thumbnailUrlIndex = CursorUtil.getColumnIndexOrThrow(cursor, "thumbnailUrl");
                    int durationIndex = CursorUtil.getColumnIndexOrThrow(cursor, "duration");
                    int positionIndex = CursorUtil.getColumnIndexOrThrow(cursor, "position");
                    ArrayList<PlaylistSong> result = new ArrayList<>(cursor.getCount());
                    while (cursor.moveToNext()) {
                        result.add(new PlaylistSong(cursor.getLong(idIndex), cursor.getLong(playlistIdIndex), cursor.getString(videoIdIndex), cursor.getString(titleIndex), cursor.getString(artistIndex), cursor.getString(thumbnailUrlIndex), cursor.getLong(durationIndex), cursor.getInt(positionIndex)));
                    }
                    return result;
                }
            }
        } finally {
            cursor.close();
            // Releasing returns the query to Room's pool; the Flow kinds keep it because the same
            // call object runs again on each change.
            if (this.kind != 0 && this.kind != 5) {
                this.query.release();
            }
        }
    }

    @Override
    protected void finalize() throws Throwable {
        // For the reusable kinds, the query is released only once this object is garbage
        // collected.
        if (this.kind == 0 || this.kind == 5) {
            this.query.release();
        }
        super.finalize();
    }
}
