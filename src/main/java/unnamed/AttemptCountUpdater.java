/*
 * Adds one to the attempt counter of a batch of stored events, then drops each event that has
 * reached 16 attempts. Before deleting, it records a count of those events per transport, and all
 * of this runs in one database transaction. It then sets the transport's next call time to the
 * clock's current time plus the backoff, in a second transaction. The provider supplies both the
 * store and the clock.
 */
package unnamed;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public final class AttemptCountUpdater implements Executable {
    public final EventStoreProvider provider;
    public final Iterable events;
    public final TransportTarget transportTarget;
    public final long backoffMillis;

    public AttemptCountUpdater(EventStoreProvider provider, Iterable events, TransportTarget transportTarget, long backoffMillis) {
        this.provider = provider;
        this.events = events;
        this.transportTarget = transportTarget;
        this.backoffMillis = backoffMillis;
    }

    @Override
    public final Object execute() {
        EventStoreProvider eventStoreProvider = this.provider;
        EventDatabaseStore eventStore = (EventDatabaseStore) eventStoreProvider.eventStore;
        eventStore.getClass();
        Iterable iterable = this.events;
        // An empty batch skips the update and purge, but the next call time below is still set.
        if (iterable.iterator().hasNext()) {
            String string = "UPDATE events SET num_attempts = num_attempts + 1 WHERE _id in " + EventDatabaseStore.toIdList(iterable);
            SQLiteDatabase database = eventStore.getDb();
            database.beginTransaction();
            try {
                database.compileStatement(string).execute();
                // Counts are read before the delete, so the dropped rows are still there to be
                // counted. For example, if transport "a" has three rows at 16 attempts,
                // recordDropped receives 3 for "a".
                Cursor cursorRawQuery = database.rawQuery("SELECT COUNT(*), transport_name FROM events WHERE num_attempts >= 16 GROUP BY transport_name", null);
                try {
                    while (cursorRawQuery.moveToNext()) {
                        int count = cursorRawQuery.getInt(0);
                        String transportName = cursorRawQuery.getString(1);
                        eventStore.recordDropped(count, DropReason.MAX_RETRIES_REACHED, transportName);
                    }
                } finally {
                    cursorRawQuery.close();
                }
                database.compileStatement("DELETE FROM events WHERE num_attempts >= 16").execute();
                database.setTransactionSuccessful();
            } finally {
                // If an exception skips setTransactionSuccessful, endTransaction rolls back, so
                // the increment is undone as well.
                database.endTransaction();
            }
        }
        // For example, a clock time of 1000 and a backoff of 500 give a next call time of 1500.
        long nextCallTime = eventStoreProvider.clock.getTime() + this.backoffMillis;
        TransportTarget target = this.transportTarget;
        eventStore.inTransaction(new TransportContextUpdater(nextCallTime, target));
        return null;
    }
}
