/*
 * Creates one Room database on first request and caches it in the database class's static instance
 * field; getInstance and getDatabase return that same object. seekTo has an empty body.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import android.content.Context;

import com.fenbenor.app.data.db.FenbeNorDatabase;

public class TabIndicatorHelper {
    public void seekTo(long position) {
    }

    public FenbeNorDatabase getInstance(Context context) {
        return getDatabase(context);
    }

    public FenbeNorDatabase getDatabase(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        // The first check takes no lock once the instance exists. It is repeated inside the lock
        // so that two threads that both saw null build only one database.
        FenbeNorDatabase existing = FenbeNorDatabase.instance;
        if (existing != null) {
            return existing;
        }
        // The lock is this helper object, so the single-build guarantee holds only for callers
        // sharing one helper.
        synchronized (this) {
            FenbeNorDatabase existing2 = FenbeNorDatabase.instance;
            if (existing2 != null) {
                return existing2;
            }
            // The cached database holds the application context, not a possibly short-lived
            // context that was passed in.
            Context appContext = context.getApplicationContext();
            Intrinsics.checkNotNullExpressionValue(appContext, "getApplicationContext(...)");
            RoomDatabase.Builder<FenbeNorDatabase> builder = Room.databaseBuilder(appContext, FenbeNorDatabase.class, "fenbenor_db");
            // Three migrations are registered. Where no migration path fits,
            // fallbackToDestructiveMigration makes Room recreate the tables and lose their data.
            // allowMainThreadQueries lifts Room's main-thread check.
            builder.addMigrations(SharedStatics.migration1, SharedStatics.migration2, SharedStatics.migration3);
            builder.allowMainThreadQueries();
            builder.fallbackToDestructiveMigration();
            RoomDatabase instance = builder.build();
            FenbeNorDatabase.instance = (FenbeNorDatabase) instance;

            return (FenbeNorDatabase) instance;
        }
    }
}
