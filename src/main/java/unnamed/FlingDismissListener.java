/*
 * Listens for fling gestures and, when a swipe travels far and fast enough downward, asks the main
 * activity to collapse the given panel and label.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.fenbenor.app.ui.MainActivity;

public final class FlingDismissListener extends GestureDetector.SimpleOnGestureListener {
    public final MainActivity activity;
    public final View hint;
    public final View panel;
    public final TextView label;

    /**
     * The second and third arguments land in panel and hint in that order, so swapping them at a
     * call site changes which view collapses.
     */
    public FlingDismissListener(MainActivity mainActivity, View view, View view2, TextView textView) {
        this.activity = mainActivity;
        this.panel = view;
        this.hint = view2;
        this.label = textView;
    }

    @Override
    public final boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent2, float f, float f2) {
        Intrinsics.checkNotNullParameter(motionEvent2, "e2");
        // A fast downward swipe collapses the panel
        if (motionEvent != null && motionEvent2.getY() - motionEvent.getY() > 80.0f && f2 > 200.0f) {
            MainActivity.collapsePanel(this.activity, this.panel, this.label);
            return true;
        }
        return false;
    }
}
