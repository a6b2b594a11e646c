package unnamed;

import android.content.ContentValues;

/**
 * A finished Watch Next program: the column values written to
 * android.media.tv.TvContract.WatchNextPrograms.
 */
public final class WatchNextProgramWrapper {
    public ContentValues values = new ContentValues();

    /** A copy, so the resolver call cannot change the values kept here. */
    public ContentValues toContentValues() {
        return new ContentValues(values);
    }
}
