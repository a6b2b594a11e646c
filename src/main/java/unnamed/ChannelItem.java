/*
 * Channel record identified by its ContentValues. equals and hashCode use only values, so values
 * must be set first, and the bitmap fields are ignored.
 */
package unnamed;

import android.content.ContentValues;
import android.graphics.Bitmap;

public final class ChannelItem {
    public ContentValues values;

    /**
     * Volatile so writes from a loading thread become visible to other threads.
     */
    public volatile Bitmap bitmap;
    public volatile boolean bitmapReady;
    public boolean hasLogo;

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ChannelItem)) return false;
        ContentValues values = ((ChannelItem)o).values;
        return this.values.equals(values);
    }

    @Override
    public int hashCode() {
        return values.hashCode();
    }

    @Override
    public String toString() {
        return "Channel{" +
                values.toString() +
                "}";
    }
}
