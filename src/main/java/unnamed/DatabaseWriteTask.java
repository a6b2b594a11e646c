/*
 * Callable that inserts one row through the DAO's shared insert statement inside a database
 * transaction and returns Unit. The statement is borrowed from the pool and bound, then executed,
 * and it is released in a finally block once execution is attempted.
 */
package unnamed;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;
import kotlin.Unit;
import java.util.concurrent.Callable;

public final class DatabaseWriteTask implements Callable<Object> {
    public final CacheDao owner;
    public final int sessionId;
    public final int type;
    public final String name;
    public final String value;
    public final long timestamp;
    public final long duration;

    public DatabaseWriteTask(CacheDao owner, int sessionId, int type, String name, String value, long timestamp, long duration) {
        this.owner = owner;
        this.sessionId = sessionId;
        this.type = type;
        this.name = name;
        this.value = value;
        this.timestamp = timestamp;
        this.duration = duration;
    }

    public final Object call() {
        CacheDao owner = this.owner;
        SharedSQLiteStatement pool = owner.insertStatement;
        RoomDatabase database = owner.database;

        SupportSQLiteStatement statement = pool.acquire();

        int stmtIndex = 1;
        statement.bindLong(stmtIndex++, this.sessionId);
        statement.bindLong(stmtIndex++, this.type);

        // name is the only nullable column bound here: it binds SQL NULL at index 3, while value
        // is bound with bindString at index 4.
        if (this.name == null) {
            statement.bindNull(stmtIndex++);
        } else {
            statement.bindString(stmtIndex++, this.name);
        }

        statement.bindString(stmtIndex++, this.value);
        statement.bindLong(stmtIndex++, this.timestamp);
        statement.bindLong(stmtIndex, this.duration);

        try {
            database.beginTransaction();
            // If execute throws, setTransactionSuccessful is skipped, so endTransaction rolls the
            // insert back. The outer finally still returns the statement to the pool.
            try {
                statement.execute();
                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }
        } finally {
            pool.release(statement);
        }

        return Unit.INSTANCE;
    }
}
