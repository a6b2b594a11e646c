/*
 * Base callback for view events: subclasses must handle a change, given with a layout direction,
 * and a detach, while attach is optional and does nothing by default.
 */
package unnamed;

import android.view.View;

public abstract class ViewCallback {
    public abstract void onViewChanged(int layoutDirection, View view);

    public abstract void onViewDetached(View view);

    public void onViewAttached(View view) {
    }
}
