/*
 * Runnable that refreshes a MainActivity screen: it refills the friends layout, with or without
 * animation, and then updates the status text. The type field selects a branch, yet every value
 * runs the same steps in the same order. Both views must be non-null by the time run executes.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenbenor.app.ui.MainActivity;

public final class ActivityUpdateRunnable implements Runnable {
    public final int type;
    public final MainActivity activity;
    public final LinearLayout layout;
    public final boolean animated;
    public final TextView statusText;

    public ActivityUpdateRunnable(MainActivity activity, LinearLayout layout, boolean animated, TextView statusText, int type) {
        this.type = type;
        this.activity = activity;
        this.layout = layout;
        this.animated = animated;
        this.statusText = statusText;
    }

    @Override
    public final void run() {
        switch (this.type) {
            case 0: {
                // Intrinsics.checkNotNull throws NullPointerException when the layout is null, so
                // a missing view fails here before MainActivity is called with it.
                Intrinsics.checkNotNull(this.layout);
                MainActivity.populateFriends(this.activity, this.layout, this.animated);
                Intrinsics.checkNotNull(this.statusText);
                MainActivity.updateStatusText(this.activity, this.statusText);
                return;
            }
            default: {
                Intrinsics.checkNotNull(this.layout);
                MainActivity.populateFriends(this.activity, this.layout, this.animated);
                Intrinsics.checkNotNull(this.statusText);
                MainActivity.updateStatusText(this.activity, this.statusText);
                return;
            }
        }
    }
}
