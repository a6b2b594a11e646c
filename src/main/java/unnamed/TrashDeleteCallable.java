/*
 * Deletes trash-song rows inside a Room transaction and returns Kotlin's Unit, for use as a
 * Callable. Kind 0 builds a DELETE ... IN statement with one placeholder per id and binds each id
 * in list order. Any other kind hands the same list to the DAO's entity deletion adapter. Both
 * paths mark the transaction successful only once the work finishes, and end it in a finally
 * block.
 */
package unnamed;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import kotlin.Unit;
import com.fenbenor.app.data.db.FenbeNorDatabase_Impl;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.Callable;

public final class TrashDeleteCallable implements Callable<Object> {

    public final int kind;
    public final TrashDao owner;
    public final ArrayList ids;

    public TrashDeleteCallable(TrashDao trashDao, ArrayList ids, int n) {
        this.kind = n;
        this.owner = trashDao;
        this.ids = ids;
    }

    @Override
    public final Object call() {
        switch (this.kind) {
            case 0 -> {
                StringBuilder sb = StringUtil.newStringBuilder().append("DELETE FROM trash_songs WHERE id IN (");
                ArrayList idList = this.ids;
                // One placeholder per id: three ids give IN (?,?,?). The binding loop below starts
                // at 1 because SQLite parameters are 1-based.
                StringUtil.appendPlaceholders(sb, idList.size());
                sb.append(")");
                String string = sb.toString();
                TrashDao trashDao = this.owner;
                SupportSQLiteStatement statement = ((FenbeNorDatabase_Impl) trashDao.database).compileStatement(string);
                int i = 1;
                Iterator it = idList.iterator();
                while (it.hasNext()) {
                    // Each element must be a Long; anything else fails the cast before the
                    // transaction begins.
                    statement.bindLong(i, ((Long) it.next()).longValue());
                    i++;
                }
                RoomDatabase sqliteDatabase = (FenbeNorDatabase_Impl) trashDao.database;
                sqliteDatabase.beginTransaction();
                try {
                    statement.execute();
                    // Marked successful only after execute returns, so an exception leaves
                    // endTransaction to roll the work back.
                    sqliteDatabase.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    sqliteDatabase.endTransaction();
                }
            }
            default -> {
                TrashDao specDao = this.owner;
                FenbeNorDatabase_Impl roomDatabase = (FenbeNorDatabase_Impl) specDao.database;
                roomDatabase.beginTransaction();
                try {
                    ((EntityDeletionOrUpdateAdapter) specDao.entityAdapter).handleMultiple(this.ids);
                    roomDatabase.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    roomDatabase.endTransaction();
                }
            }
        }
    }
}
