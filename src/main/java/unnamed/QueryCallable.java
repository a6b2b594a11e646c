package unnamed;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import android.database.Cursor;

import com.fenbenor.app.data.db.FenbeNorDatabase_Impl;
import com.fenbenor.app.data.model.LikedSong;

import java.util.ArrayList;
import java.util.concurrent.Callable;

/**
 * Runs one song query chosen by queryType and maps the cursor to a result. Every branch closes its
 * cursor in finally, on success or exception; all but type 7 also release the query there, after
 * the cursor is closed.
 */
public final class QueryCallable implements Callable<Object> {
   public final int queryType;
   public final LikedSongDao dao;
   public final RoomSQLiteQuery query;

   public final Object call() {
      // Types 0 give Boolean, 1 and 4 lists of strings, 3 an Integer, 5 and 6 a nullable Float; 2,
      // 7, 8 and any other value give LikedSong lists.
      switch(this.queryType) {
      case 0: {
         FenbeNorDatabase_Impl database = (FenbeNorDatabase_Impl)this.dao.database;
         RoomSQLiteQuery query = this.query;
         Cursor cursor = DBUtil.query(database, query, false, null);

         try {
            // No row gives false; any nonzero first column counts as true.
            return cursor.moveToFirst() ? Boolean.valueOf(cursor.getInt(0) != 0) : Boolean.FALSE;
         } finally {
            cursor.close();
            query.release();
         }
      }
      case 1: {
         FenbeNorDatabase_Impl database = (FenbeNorDatabase_Impl)this.dao.database;
         RoomSQLiteQuery query = this.query;
         Cursor cursor = DBUtil.query(database, query, false, null);

         ArrayList result;
         try {
            // The row count sizes the list up front so it does not regrow while filling.
            result = new ArrayList(cursor.getCount());

            while(cursor.moveToNext()) {
               // Only the first column of each row is read; rows keep query order.
               result.add(cursor.getString(0));
            }
         } finally {
            cursor.close();
            query.release();
         }

         return result;
      }
      case 2: {
         FenbeNorDatabase_Impl database = (FenbeNorDatabase_Impl)this.dao.database;
         RoomSQLiteQuery query = this.query;
         Cursor cursor = DBUtil.query(database, query, false, null);

         ArrayList result;
         try {
            // Column indices are looked up once by name before the rows are walked, so the row
            // loop reads by index only.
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
            result = new ArrayList(cursor.getCount());

            while(cursor.moveToNext()) {
               String videoId = cursor.getString(videoIdIndex);
               String title = cursor.getString(titleIndex);
               String artist = cursor.getString(artistIndex);
               String thumbnailUrl = cursor.getString(thumbnailUrlIndex);
               long duration = cursor.getLong(durationIndex);
               long addedAt = cursor.getLong(addedAtIndex);
               int playCount = cursor.getInt(playCountIndex);
               long lastPlayedAt = cursor.getLong(lastPlayedAtIndex);
               String tags = cursor.getString(tagsIndex);
               String relatedVideoIds = cursor.getString(relatedVideoIdsIndex);
               float tempo = cursor.getFloat(tempoIndex);
               float energy = cursor.getFloat(energyIndex);
               float dominantFrequency = cursor.getFloat(dominantFrequencyIndex);
               // Argument order must match the LikedSong constructor; tempo, energy and
               // dominantFrequency are read as floats, the times and duration as longs.
               result.add(new LikedSong(videoId, title, artist, thumbnailUrl, duration, addedAt, playCount, lastPlayedAt, tags, relatedVideoIds, tempo, energy, dominantFrequency));
            }
         } finally {
            cursor.close();
            query.release();
         }

         return result;
      }
      case 3: {
         FenbeNorDatabase_Impl database = (FenbeNorDatabase_Impl)this.dao.database;
         RoomSQLiteQuery query = this.query;
         Cursor cursor = DBUtil.query(database, query, false, null);

         try {
            // No row gives 0 rather than null, so callers always get a number.
            return cursor.moveToFirst() ? Integer.valueOf(cursor.getInt(0)) : Integer.valueOf(0);
         } finally {
            cursor.close();
            query.release();
         }
      }
      case 4: {
         FenbeNorDatabase_Impl database = (FenbeNorDatabase_Impl)this.dao.database;
         RoomSQLiteQuery query = this.query;
         Cursor cursor = DBUtil.query(database, query, false, null);

         ArrayList result;
         try {
            result = new ArrayList(cursor.getCount());

            while(cursor.moveToNext()) {
               result.add(cursor.getString(0));
            }
         } finally {
            cursor.close();
            query.release();
         }

         return result;
      }
      case 5: {
         FenbeNorDatabase_Impl database = (FenbeNorDatabase_Impl)this.dao.database;
         RoomSQLiteQuery query = this.query;
         Cursor cursor = DBUtil.query(database, query, false, null);

         try {
            // Null when there is no row or the first column is SQL NULL, so callers must handle a
            // missing value rather than 0.
            return cursor.moveToFirst() && !cursor.isNull(0) ? Float.valueOf(cursor.getFloat(0)) : null;
         } finally {
            cursor.close();
            query.release();
         }
      }
      case 6: {
         FenbeNorDatabase_Impl database = (FenbeNorDatabase_Impl)this.dao.database;
         RoomSQLiteQuery query = this.query;
         Cursor cursor = DBUtil.query(database, query, false, null);

         try {
            // Same rule as type 5: null for no row or a NULL first column.
            return cursor.moveToFirst() && !cursor.isNull(0) ? Float.valueOf(cursor.getFloat(0)) : null;
         } finally {
            cursor.close();
            query.release();
         }
      }
      case 7: {
         // The query is released in finalize() for this type
         Cursor cursor = DBUtil.query((FenbeNorDatabase_Impl)this.dao.database, this.query, false, null);

         ArrayList result;
         try {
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
            result = new ArrayList(cursor.getCount());

            while(cursor.moveToNext()) {
               String videoId = cursor.getString(videoIdIndex);
               String title = cursor.getString(titleIndex);
               String artist = cursor.getString(artistIndex);
               String thumbnailUrl = cursor.getString(thumbnailUrlIndex);
               long duration = cursor.getLong(durationIndex);
               long addedAt = cursor.getLong(addedAtIndex);
               int playCount = cursor.getInt(playCountIndex);
               long lastPlayedAt = cursor.getLong(lastPlayedAtIndex);
               String tags = cursor.getString(tagsIndex);
               String relatedVideoIds = cursor.getString(relatedVideoIdsIndex);
               float tempo = cursor.getFloat(tempoIndex);
               float energy = cursor.getFloat(energyIndex);
               float dominantFrequency = cursor.getFloat(dominantFrequencyIndex);
               result.add(new LikedSong(videoId, title, artist, thumbnailUrl, duration, addedAt, playCount, lastPlayedAt, tags, relatedVideoIds, tempo, energy, dominantFrequency));
            }
         } finally {
            // The query stays bound here; releasing it in this branch would break repeated calls.
            cursor.close();
         }

         return result;
      }
      case 8: {
         FenbeNorDatabase_Impl database = (FenbeNorDatabase_Impl)this.dao.database;
         RoomSQLiteQuery query = this.query;
         Cursor cursor = DBUtil.query(database, query, false, null);

         ArrayList result;
         try {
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
            // Same column mapping as type 2; keep both in step when the table changes.
            result = new ArrayList(cursor.getCount());

            while(cursor.moveToNext()) {
               String videoId = cursor.getString(videoIdIndex);
               String title = cursor.getString(titleIndex);
               String artist = cursor.getString(artistIndex);
               String thumbnailUrl = cursor.getString(thumbnailUrlIndex);
               long duration = cursor.getLong(durationIndex);
               long addedAt = cursor.getLong(addedAtIndex);
               int playCount = cursor.getInt(playCountIndex);
               long lastPlayedAt = cursor.getLong(lastPlayedAtIndex);
               String tags = cursor.getString(tagsIndex);
               String relatedVideoIds = cursor.getString(relatedVideoIdsIndex);
               float tempo = cursor.getFloat(tempoIndex);
               float energy = cursor.getFloat(energyIndex);
               float dominantFrequency = cursor.getFloat(dominantFrequencyIndex);
               result.add(new LikedSong(videoId, title, artist, thumbnailUrl, duration, addedAt, playCount, lastPlayedAt, tags, relatedVideoIds, tempo, energy, dominantFrequency));
            }
         } finally {
            cursor.close();
            query.release();
         }

         return result;
      }
      default: {
         // Any unlisted queryType, including unexpected values, falls into this LikedSong mapping
         // rather than failing.
         FenbeNorDatabase_Impl database = (FenbeNorDatabase_Impl)this.dao.database;
         RoomSQLiteQuery query = this.query;
         Cursor cursor = DBUtil.query(database, query, false, null);

         ArrayList result;
         try {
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
            result = new ArrayList(cursor.getCount());

            while(cursor.moveToNext()) {
               String videoId = cursor.getString(videoIdIndex);
               String title = cursor.getString(titleIndex);
               String artist = cursor.getString(artistIndex);
               String thumbnailUrl = cursor.getString(thumbnailUrlIndex);
               long duration = cursor.getLong(durationIndex);
               long addedAt = cursor.getLong(addedAtIndex);
               int playCount = cursor.getInt(playCountIndex);
               long lastPlayedAt = cursor.getLong(lastPlayedAtIndex);
               String tags = cursor.getString(tagsIndex);
               String relatedVideoIds = cursor.getString(relatedVideoIdsIndex);
               float tempo = cursor.getFloat(tempoIndex);
               float energy = cursor.getFloat(energyIndex);
               float dominantFrequency = cursor.getFloat(dominantFrequencyIndex);
               result.add(new LikedSong(videoId, title, artist, thumbnailUrl, duration, addedAt, playCount, lastPlayedAt, tags, relatedVideoIds, tempo, energy, dominantFrequency));
            }
         } finally {
            cursor.close();
            query.release();
         }

         return result;
      }
      }
   }

   @Override
   public void finalize() throws Throwable {
      // For type 7 this is the only place the query is released, so timing depends on garbage
      // collection; other types call super instead.
      switch(this.queryType) {
      case 7:
         this.query.release();
         return;
      default:
         super.finalize();
      }
   }

   /**
    * Parameter order differs from field order; queryType picks the branch in both call() and
    * finalize().
    */
   public QueryCallable(LikedSongDao dao, RoomSQLiteQuery query, int queryType) {
      this.queryType = queryType;
      this.dao = dao;
      this.query = query;
   }
}
