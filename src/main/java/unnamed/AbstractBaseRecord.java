package unnamed;

import android.content.ContentValues;

/**
 * Column values of one TV provider row (android.media.tv.TvContract column names), filled field by
 * field before the row is inserted or updated.
 */
public abstract class AbstractBaseRecord {
    public Object values = new ContentValues();
}
