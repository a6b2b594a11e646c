/*
 * Runs one Room query against the DAO's database and converts the cursor by queryType. Type 0
 * gives a Boolean, types 1 and 4 a list of strings, type 3 an Integer, types 5 and 6 a nullable
 * Float, and every other type a list of LikedSong. The cursor is closed on every path. The query
 * is released after each call except for type 7, whose release waits for finalize so the same
 * callable can run the query again.
 */
package unnamed;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import android.database.Cursor;

import com.fenbenor.app.data.db.FenbeNorDatabase_Impl;
import com.fenbenor.app.data.model.LikedSong;

import java.util.ArrayList;
import java.util.concurrent.Callable;

public final class QueryCallable implements Callable<Object> {
   public final int queryType;
   public final LikedSongDao dao;
   public final RoomSQLiteQuery query;

   public final Object call() {
      Cursor cursor = DBUtil.query((FenbeNorDatabase_Impl)this.dao.database, this.query, false, null);
      try {
         switch(this.queryType) {
         case 0:
            // TRUE only when a first row exists and its first column is nonzero. No rows gives
            // FALSE.
            return cursor.moveToFirst() ? Boolean.valueOf(cursor.getInt(0) != 0) : Boolean.FALSE;
         case 1:
         case 4: {
            // Presized to the row count; takes the first column of each row.
            ArrayList result = new ArrayList(cursor.getCount());
            while(cursor.moveToNext()) {
               result.add(cursor.getString(0));
            }
            return result;
         }
         case 3:
            // An empty result yields 0 instead of null.
            return cursor.moveToFirst() ? Integer.valueOf(cursor.getInt(0)) : Integer.valueOf(0);
         case 5:
         case 6:
            // Returns null both for no rows and for a SQL NULL in the first column.
            return cursor.moveToFirst() && !cursor.isNull(0) ? Float.valueOf(cursor.getFloat(0)) : null;
         default:
            // Reached by type 2, type 7 and any other value not listed.
            return songs(cursor);
         }
      } finally {
         cursor.close();
         // For type 7 the query stays bound here (released in finalize()); releasing it in this
         // branch would break repeated calls.
         if (this.queryType != 7) {
            this.query.release();
         }
      }
   }

   /** Maps every row to a LikedSong; column indices are looked up once by name before the rows are walked. */
   private static ArrayList songs(Cursor cursor) {
      // Each lookup throws if a column is missing, before any row is read. The arguments are then
      // passed to LikedSong in its constructor order.
      int videoIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "videoId");
      int titleIndex = CursorUtil.getColumnIndexOrThrow(cursor, "title");
      int artistIndex = CursorUtil.getColumnIndexOrThrow(cursor, "artist");
      int thumbnailUrlIndex = CursorUtil.getColumnIndexOrThrow(cursor, "thumbnailUrl");
      int durationIndex = CursorUtil.getColumnIndexOrThrow(cursor, "duration");
      int addedAtIndex = CursorUtil.getColumnIndexOrThrow(cursor, "addedAt");
      int playCountIndex = CursorUtil.getColumnIndexOrThrow(cursor, "playCount");
      int lastPlayedAtIndex = CursorUtil.getColumnIndexOrThrow(cursor, "lastPlayedAt");
      int tagsIndex = CursorUtil.getColumnIndexOrThrow(cursor, "tags");
      int relatedVideoIdsIndex = CursorUtil.getColumnIndexOrThrow(cursor, "relatedVideoIds");
      int tempoIndex = CursorUtil.getColumnIndexOrThrow(cursor, "tempo");
      int energyIndex = CursorUtil.getColumnIndexOrThrow(cursor, "energy");
      int dominantFrequencyIndex = CursorUtil.getColumnIndexOrThrow(cursor, "dominantFrequency");
      ArrayList result = new ArrayList(cursor.getCount());
      while(cursor.moveToNext()) {
         result.add(new LikedSong(cursor.getString(videoIdIndex), cursor.getString(titleIndex), cursor.getString(artistIndex),
               cursor.getString(thumbnailUrlIndex), cursor.getLong(durationIndex), cursor.getLong(addedAtIndex),
               cursor.getInt(playCountIndex), cursor.getLong(lastPlayedAtIndex), cursor.getString(tagsIndex),
               cursor.getString(relatedVideoIdsIndex), cursor.getFloat(tempoIndex), cursor.getFloat(energyIndex),
               cursor.getFloat(dominantFrequencyIndex)));
      }
      return result;
   }

   @Override
   public void finalize() throws Throwable {
      // Only type 7 releases its query here, and that branch returns without calling
      // super.finalize.
      switch(this.queryType) {
      case 7:
         this.query.release();
         return;
      default:
         super.finalize();
      }
   }

   public QueryCallable(LikedSongDao dao, RoomSQLiteQuery query, int queryType) {
      this.queryType = queryType;
      this.dao = dao;
      this.query = query;
   }
}
