/*
 * Smooth scroller whose behaviour is picked by mode. Mode 0 snaps to a target using the
 * SnapCalculator held as owner. Mode 1 treats owner as a CarouselLayoutManager and returns null or
 * 0 from the vector and make-visible calculations. Every other mode, and every method a mode does
 * not override, falls through to BaseSmoothScroller. The owner must match the mode, since each
 * branch casts it.
 */
package unnamed;

import android.content.Context;
import android.graphics.PointF;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.google.android.material.carousel.CarouselLayoutManager;

public final class ModeSmoothScroller extends BaseSmoothScroller {
    public final Object owner;
    public final int mode;

    public ModeSmoothScroller(Object owner, Context context, int mode) {
        super(context);
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void onTargetFound(View targetView, ScrollState state, androidx.recyclerview.widget.m action) {
        switch (this.mode) {
            case 0:
                SnapCalculator snapHelper = (SnapCalculator) this.owner;
                // The snap helper gives the remaining offset to the snapped position. Time is
                // based on the longer axis, so dx -300 and dy 40 use the deceleration time for 300
                // pixels.
                int[] snapDistances = snapHelper.calculateDistance(snapHelper.recyclerView.getLayoutManager(), targetView);
                int dx = snapDistances[0];
                int dy = snapDistances[1];
                int time = this.calculateTimeForDeceleration(Math.max(Math.abs(dx), Math.abs(dy)));
                // A time of zero or less leaves the action untouched, so nothing is set for that
                // target.
                if (time > 0) {
                    DecelerateInterpolator interpolator = this.mDecelerateInterpolator;
                    action.a = dx;
                    action.b = dy;
                    action.c = time;
                    action.e = interpolator;
                    action.f = true;
                }
                break;
            default:
                super.onTargetFound(targetView, state, action);
        }

    }

    @Override
    public final PointF computeScrollVectorForPosition(int targetPosition) {
        switch (this.mode) {
            case 1:
                CarouselLayoutManager layoutManager = (CarouselLayoutManager) this.owner;
                layoutManager.getClass();
                return null;
            default:
                return super.computeScrollVectorForPosition(targetPosition);
        }
    }

    @Override
    public final float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
        switch (this.mode) {
            case 0:
                // Mode 0 assigns 100 divided by the screen density to each pixel: at 400 dpi each
                // pixel gets 0.25, which is 100 per inch on any screen.
                return 100.0F / (float) displayMetrics.densityDpi;
            default:
                return super.calculateSpeedPerPixel(displayMetrics);
        }
    }

    @Override
    public final int calculateDxToMakeVisible(View view, int snapPreference) {
        switch (this.mode) {
            case 1:
                CarouselLayoutManager layoutManager = (CarouselLayoutManager) this.owner;
                layoutManager.getClass();
                return 0;
            default:
                return super.calculateDxToMakeVisible(view, snapPreference);
        }
    }

    @Override
    public final int calculateDyToMakeVisible(View view, int snapPreference) {
        switch (this.mode) {
            case 1:
                CarouselLayoutManager layoutManager = (CarouselLayoutManager) this.owner;
                layoutManager.getClass();
                return 0;
            default:
                return super.calculateDyToMakeVisible(view, snapPreference);
        }
    }

    @Override
    public final int calculateTimeForScrolling(int dx) {
        switch (this.mode) {
            case 0:
                // Caps mode 0 scroll time at 100, so long distances still finish within that
                // bound.
                return Math.min(100, super.calculateTimeForScrolling(dx));
            default:
                return super.calculateTimeForScrolling(dx);
        }
    }
}
