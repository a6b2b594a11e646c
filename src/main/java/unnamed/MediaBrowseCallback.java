/*
 * Turns a browse result into a result code and a Bundle for the xU callback, with mode choosing
 * the shape. Mode 0 sends one item under "media_item", mode 1 sends an item array under
 * "search_results", and any other mode passes the argument on as the Bundle itself. Code -1 with a
 * null Bundle goes out when bit 2 of e is set in mode 0, for a null list in mode 1, and from c in
 * mode 2.
 */
package unnamed;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.media.MediaBrowserCompat$MediaItem;

import java.util.List;

public final class MediaBrowseCallback extends ResultCallback2 {

    public final int mode;

    public final xU callback;

    public MediaBrowseCallback(String str, xU xUVar, int mode) {
        super(str);
        this.mode = mode;
        this.callback = xUVar;
    }

    @Override
    public void c() {
        switch (this.mode) {
            // Only mode 2 answers c itself; every other mode defers to ResultCallback2.c.
            case 2:
                this.callback.e(-1, null);
                return;
            default:
                super.c();
                return;
        }
    }

    @Override
    public final void d(List list) {
        switch (this.mode) {
            case 0:
                int flags = this.e;
                // Tests the bit of value 2: with e equal to 6 the bit is set and -1 is sent, with
                // 4 it is clear and the item goes out.
                if ((flags & 2) != 0) {
                    this.callback.e(-1, null);
                    return;
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("media_item", (MediaBrowserCompat$MediaItem) list);
                    this.callback.e(0, bundle);
                    return;
                }
            case 1:
                if (list == null) {
                    this.callback.e(-1, null);
                    return;
                } else {
                    Bundle bundle2 = new Bundle();
                    // An empty list still sends code 0, with a zero-length array.
                    bundle2.putParcelableArray("search_results", (Parcelable[]) list.toArray(new MediaBrowserCompat$MediaItem[0]));
                    this.callback.e(0, bundle2);
                    return;
                }
            default:
                this.callback.e(0, (Bundle) (Object) list);
                return;
        }
    }
}
