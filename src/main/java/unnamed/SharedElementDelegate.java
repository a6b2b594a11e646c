/*
 * Adapts the platform SharedElementCallback to a SharedElementHandler by forwarding each hook with
 * its arguments unchanged. The one exception is the arrival hook. There the platform's ready
 * listener is wrapped in a ResultCallback3 before the handler sees it. Results from the snapshot
 * hooks are returned exactly as the handler produces them.
 */
package unnamed;

import android.app.SharedElementCallback;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Parcelable;
import android.view.View;

import java.util.List;
import java.util.Map;

/**
 * Delegates all calls to SharedElementCallback interface to another object.
 */
public final class SharedElementDelegate extends SharedElementCallback {
   public final SharedElementHandler delegate;

   public void onRejectSharedElements(List elements) {
      this.delegate.onRejectSharedElements(elements);
   }

   public void onSharedElementsArrived(List names, List elements, OnSharedElementsReadyListener listener) {
      // The handler never gets the platform listener directly, only this wrapper built with 0.
      ResultCallback3 callback = new ResultCallback3(listener, 0);
      this.delegate.onSharedElementsArrived(names, elements, callback);
   }

   /**
    * Whatever Parcelable the handler returns is the snapshot the platform later passes to
    * onCreateSnapshotView.
    */
   public Parcelable onCaptureSharedElementSnapshot(View view, Matrix matrix, RectF bounds) {
      return this.delegate.onCaptureSharedElementSnapshot(view, matrix, bounds);
   }

   public View onCreateSnapshotView(Context context, Parcelable snapshot) {
      return this.delegate.onCreateSnapshotView(context, snapshot);
   }

   public void onSharedElementStart(List names, List elements, List snapshots) {
      this.delegate.onSharedElementStart(names, elements, snapshots);
   }

   public void onSharedElementEnd(List names, List elements, List snapshots) {
      this.delegate.onSharedElementEnd(names, elements, snapshots);
   }

   public void onMapSharedElements(List names, Map sharedElements) {
      this.delegate.onMapSharedElements(names, sharedElements);
   }

   public SharedElementDelegate(SharedElementHandler delegate) {
      this.delegate = delegate;
   }
}
