/*
 * Lifecycle listener whose behavior is fixed by kind at construction. Kind 0 acts on ON_DESTROY:
 * it drops the context-aware helper's reference, clears the view model store unless the activity
 * is changing configuration, and detaches the fully-drawn executor. Kind 1 cancels pending input
 * events on ON_STOP. Any other kind reacts to the first event of any type by ensuring the view
 * model store exists and then passing itself to the host lifecycle's c.
 */
package unnamed;

import android.app.Activity;
import android.view.View;
import android.view.Window;

public final class ActivityLifecycleObserver implements LifecycleEventListener {

    public final int kind;
    public final androidx.fragment.app.m host;

    public ActivityLifecycleObserver(androidx.fragment.app.m host, int kind) {
        this.kind = kind;
        this.host = host;
    }

    @Override
    public void onStateChanged(LifecycleSource source, LifecycleEvent event) {
        switch (kind) {
            case 0:
                if (event == LifecycleEvent.ON_DESTROY) {
                    host.mContextAwareHelper.b = null;

                    if (!host.isChangingConfigurations()) {
                        // Keep the view models across configuration changes
                        host.getViewModelStore().a();
                    }

                    // The cast requires the host's executor to be a FullyDrawnExecutor. Both the
                    // posted runnable and the draw listener are removed, so neither fires after
                    // destroy.
                    FullyDrawnExecutor executor = (FullyDrawnExecutor) host.mReportFullyDrawnExecutor;
                    Activity activity = executor.activity;
                    activity.getWindow().getDecorView().removeCallbacks(executor);
                    activity.getWindow().getDecorView().getViewTreeObserver().removeOnDrawListener(executor);
                }
                return;
            case 1:
                if (event == LifecycleEvent.ON_STOP) {
                    Window window = host.getWindow();
                    View decorView;
                    if (window != null) {
                        // peekDecorView returns null instead of creating a decor view, so a
                        // stopped activity that never built its views is left alone.
                        decorView = window.peekDecorView();
                    } else {
                        decorView = null;
                    }
                    if (decorView != null) {
                        decorView.cancelPendingInputEvents();
                    }
                }
                return;
            default:
                {
                    LifecycleActivity activity = host;
                    activity.ensureViewModelStore();
                    activity.getLifecycle().c(this);
                    return;
                }
        }
    }
}
