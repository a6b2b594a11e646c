/*
 * Serves three roles chosen by the constructor and stored in kind: 0 follows a bottom sheet, 2 a
 * side sheet, and 1 a crossfade between two drawables. For the sheet kinds, onStateChanged records
 * the latest state in durationMillis and posts the callback to the sheet view once. animate serves
 * kind 1, using callback and target as the drawable holder and the load result.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.sidesheet.SideSheetBehavior;

import java.lang.ref.Reference;
import java.util.WeakHashMap;

public final class SheetAnimator implements TransitionAnimation {
    public final int kind;
    public final Object target;
    public final Object callback;
    public int durationMillis;
    public boolean started;

    public SheetAnimator(BottomSheetBehavior behavior) {
        this.kind = 0;
        this.target = behavior;
        this.callback = new BehaviorRunnable(this, 3);
    }

    public SheetAnimator(SideSheetBehavior behavior) {
        this.kind = 2;
        this.target = behavior;
        this.callback = new DeferredAction(this, 29);
    }

    public SheetAnimator(uu target, LoadResult request, int durationMillis, boolean invertedLinearScale) {
        this.kind = 1;
        this.callback = target;
        this.target = request;
        this.durationMillis = durationMillis;
        this.started = invertedLinearScale;
        // Only the crossfade kind checks its duration; 0 or less throws after the fields are
        // already set.
        if (durationMillis <= 0) {
            throw new IllegalArgumentException("durationMillis must be > 0.");
        }
    }

    public void onStateChanged(int state) {
        Object resource = this.callback;
        Object target = this.target;
        int kind = this.kind;
        // Any kind other than 0 is handled as a side sheet.
        if (kind != 0) {
            SideSheetBehavior behavior = (SideSheetBehavior) target;
            Reference expandedPage = behavior.p;
            // If the sheet view is gone, the state is not recorded, so durationMillis keeps its
            // previous value.
            if (expandedPage == null || expandedPage.get() == null) {
                return;
            }
            this.durationMillis = state;
            // started makes the callback post only once from here; later state changes still
            // update durationMillis.
            if (started) {
                return;
            }
            View sheet = (View) behavior.p.get();
            DeferredAction listener = (DeferredAction) resource;
            WeakHashMap viewMap = ViewStateRegistry.viewMap;
            ViewAnimationCompat.postAnimation(sheet, listener);
            started = true;
            return;
        }
        BottomSheetBehavior kind2 = (BottomSheetBehavior) target;
        Reference expandedPage2 = kind2.U;
        if (expandedPage2 != null && expandedPage2.get() != null) {
            this.durationMillis = state;
            if (!started) {
                View view = (View) kind2.U.get();
                BehaviorRunnable runnable = (BehaviorRunnable) resource;
                WeakHashMap field = ViewStateRegistry.viewMap;
                ViewAnimationCompat.postAnimation(view, runnable);
                started = true;
            }
        }
    }

    @Override
    public void animate() {
        Object sheetView = this.callback;
        Drawable target = ((uu) sheetView).h.getDrawable();
        Object cameraLifecycle = this.target;
        Drawable effect = ((LoadResult) cameraLifecycle).getDrawable();
        yV statusSpinner = ((LoadResult) cameraLifecycle).getRequest().scale;
        // The fifth FadeDrawable argument is false only when the result is a B10 whose g is set;
        // any other result passes true.
        boolean previous = !(cameraLifecycle instanceof B10) || !((B10) cameraLifecycle).g;
        FadeDrawable event = new FadeDrawable(target, effect, statusSpinner, this.durationMillis, previous, this.started);
        // The fade is handed to the callback only for B10 and wm results; for other results it is
        // built and then dropped.
        if (cameraLifecycle instanceof B10) {
            ((uu) sheetView).i(event);
        } else if (cameraLifecycle instanceof wm) {
            ((uu) sheetView).i(event);
        }
    }
}
