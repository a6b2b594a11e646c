/*
 * Forwards touches inside a hit rectangle to a delegate view, rewriting their coordinates for that
 * view. A gesture is claimed only when ACTION_DOWN lands in the original rectangle. From then on,
 * delegateActive decides whether later move, up and cancel events are forwarded, and a cancel
 * clears it.
 */
package unnamed;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewConfiguration;

public final class ExpandedTouchDelegate extends TouchDelegate {
    public final Rect delegateBounds;
    public final View delegateView;
    public boolean delegateActive;
    public final int touchSlop;
    public final Rect originalBounds;
    public final Rect slopBounds;

    public ExpandedTouchDelegate(Rect rect, Rect rect2, View view) {
        super(rect, view);
        this.touchSlop = ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
        this.originalBounds = new Rect();
        this.slopBounds = new Rect();
        this.delegateBounds = new Rect();
        this.originalBounds.set(rect);
        this.slopBounds.set(rect);
        // A negative inset grows each side by the touch slop: bounds (10, 10, 50, 50) with a slop
        // of 8 become (2, 2, 58, 58).
        int i = -this.touchSlop;
        this.slopBounds.inset(i, i);
        this.delegateBounds.set(rect2);
        this.delegateView = view;
    }

    @Override // android.view.TouchDelegate
    public final boolean onTouchEvent(MotionEvent motionEvent) {
        boolean handled = false;
        boolean sendToDelegate = true;
        boolean hit;
        int x = (int) motionEvent.getX();
        int y = (int) motionEvent.getY();
        switch (motionEvent.getAction()) {
            case 0:
                hit = true;
                if (this.originalBounds.contains(x, y)) {
                    this.delegateActive = true;
                } else {
                    this.delegateActive = false;
                    sendToDelegate = false;
                }
                break;
            case 1:
            case 2:
                sendToDelegate = this.delegateActive;
                // Once the finger leaves the slop-expanded bounds, hit is false and the event
                // keeps its real offset coordinates instead of being moved to the delegate's
                // centre.
                if (sendToDelegate && !this.slopBounds.contains(x, y)) {
                    hit = false;
                } else {
                    hit = true;
                }
                break;
            case 3:
                sendToDelegate = this.delegateActive;
                this.delegateActive = false;
                hit = true;
                break;
            default:
                hit = true;
                sendToDelegate = false;
                break;
        }
        if (sendToDelegate) {
            Rect rect = this.delegateBounds;
            View view = this.delegateView;
            // A hit outside delegateBounds is placed at the delegate's centre so it lands inside
            // the view; otherwise it is shifted by the bounds origin, e.g. a touch at (130, 60)
            // with bounds at left 100 and top 40 becomes (30, 20).
            if (hit && !rect.contains(x, y)) {
                motionEvent.setLocation(view.getWidth() / 2, view.getHeight() / 2);
            } else {
                motionEvent.setLocation(x - rect.left, y - rect.top);
            }
            handled = view.dispatchTouchEvent(motionEvent);
        }
        return handled;
    }
}
