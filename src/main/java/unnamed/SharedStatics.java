package unnamed;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

/** Shared static helpers: null-safe equality and the app database migrations. */
public final class SharedStatics {

    private SharedStatics() {
    }

    public static boolean equal(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    /** Each step creates the tables and index that the older schema lacks. */
    public static final Migration migration1 = new SchemaMigration(1, 2);
    public static final Migration migration2 = new SchemaMigration(2, 3);
    public static final Migration migration3 = new SchemaMigration(3, 4);

    static final class SchemaMigration extends Migration {
        SchemaMigration(int startVersion, int endVersion) {
            super(startVersion, endVersion);
        }

        @Override
        public void migrate(SupportSQLiteDatabase db) {
            for (String sql : OpenDelegate.CREATE_STATEMENTS) {
                db.execSQL(sql);
            }
        }
    }
}
