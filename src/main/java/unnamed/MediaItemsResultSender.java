/*
 * Adapts MediaItem results for a MediaBrowserService.Result held in an ActivityHolder: sendResult
 * writes each MediaItem into its own Parcel and passes the parcels, or null, to
 * ActivityHolder.complete, and detach2 detaches the platform result. mode picks the shape: 0 and
 * any value other than 1 take a list, 1 takes a single item.
 */
package unnamed;

import android.os.Bundle;
import android.os.Parcel;
import android.service.media.MediaBrowserService;
import android.support.v4.media.MediaBrowserCompat.MediaItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class MediaItemsResultSender extends ResultCallback2 {
    public final int mode;
    public final ActivityHolder result;

    /**
     * mode is stored as given; values other than 0 and 1 follow the default branch.
     */
    public MediaItemsResultSender(String str, ActivityHolder activityHolder, int i) {
        super(str);
        this.mode = i;
        this.result = activityHolder;
    }

    /**
     * serviceHost and bundle are not kept; mode is fixed at 2.
     */
    public MediaItemsResultSender(ServiceHost serviceHost, String str, ActivityHolder activityHolder, Bundle bundle) {
        super(str);
        this.mode = 2;
        this.result = activityHolder;
    }

    /**
     * All three branches detach the same way, so mode has no effect here.
     */
    @Override // unnamed.ResultCallback2
    public final void detach2() {
        switch (this.mode) {
            case 0:
                ((MediaBrowserService.Result) this.result.platformResult).detach();
                return;
            case 1:
                ((MediaBrowserService.Result) this.result.platformResult).detach();
                return;
            default:
                ((MediaBrowserService.Result) this.result.platformResult).detach();
                return;
        }
    }

    @Override // unnamed.ResultCallback2
    public final void sendResult(List list) {
        int i = this.mode;
        ActivityHolder activityHolder = this.result;
        switch (i) {
            case 0:
                // Mode 0 passes null straight through when list is null; otherwise it makes one
                // Parcel per item, in list order, written with flags 0.
                ArrayList arrayList = null;
                if (list != null) {
                    ArrayList arrayList2 = new ArrayList(list.size());
                    Iterator it = list.iterator();
                    while (it.hasNext()) {
                        MediaItem item = (MediaItem) it.next();
                        Parcel obtain = Parcel.obtain();
                        item.writeToParcel(obtain, 0);
                        arrayList2.add(obtain);
                    }
                    arrayList = arrayList2;
                }
                activityHolder.complete(arrayList);
                return;
            case 1:
                // Mode 1 treats the argument as one MediaItem and completes with a single Parcel
                // or null.
                MediaItem mediaItem = (MediaItem) list;
                if (mediaItem == null) {
                    activityHolder.complete(null);
                    return;
                } else {
                    Parcel obtain2 = Parcel.obtain();
                    mediaItem.writeToParcel(obtain2, 0);
                    activityHolder.complete(obtain2);
                    return;
                }
            default:
                // Parcels are handed to complete without being recycled here.
                if (list == null) {
                    activityHolder.complete(null);
                    return;
                }
                ArrayList arrayList3 = new ArrayList(list.size());
                Iterator it2 = list.iterator();
                while (it2.hasNext()) {
                    MediaItem item2 = (MediaItem) it2.next();
                    Parcel obtain3 = Parcel.obtain();
                    item2.writeToParcel(obtain3, 0);
                    arrayList3.add(obtain3);
                }
                activityHolder.complete(arrayList3);
                return;
        }
    }
}
