/*
 * Process-wide singleton exposing a lifecycle through its event registry. onResume increments
 * startedCount and acts only when the count rises to 1. The first such rise dispatches ON_RESUME,
 * and later rises cancel a pending delayedStopRunnable on the handler.
 */
package unnamed;

import android.os.Handler;

public final class ProcessLifecycle implements LifecycleHost {
    public static final ProcessLifecycle instance = new ProcessLifecycle();
    public int resumedCount;
    public int startedCount;

    public Handler handler;
    public boolean firstResume = true;
    public boolean pendingStop = true;
    public final LifecycleEventRegistry registry = new LifecycleEventRegistry(this);
    public final ActionRunnable delayedStopRunnable = new ActionRunnable(this, 25);
    public final ReportFragmentCallbacks reportFragment = new ReportFragmentCallbacks(this);

    public final void onResume() {
        int i = this.startedCount + 1;
        this.startedCount = i;
        if (i == 1) {
            if (this.firstResume) {
                this.registry.handleEvent(LifecycleEvent.ON_RESUME);
                this.firstResume = false;
                return;
            }
            // The handler must already be assigned by the time a second rise to 1 happens, since
            // it is only read on that path.
            Handler handler = this.handler;
            Checks.checkNotNull(handler);
            handler.removeCallbacks(this.delayedStopRunnable);
        }
    }

    @Override
    public final LifecycleSource getLifecycle() {
        return this.registry;
    }
}
