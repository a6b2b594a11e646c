/*
 * Keeps the app's activeActivities collection in step with the activity lifecycle. Each created
 * activity is added to it, and each destroyed one is removed. The other lifecycle callbacks only
 * check their arguments for null, so state is touched only at creation and destruction.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;
import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.fenbenor.app.FenbeNorApp;

public final class FenbeNorActivityTracker implements Application.ActivityLifecycleCallbacks {
    public final FenbeNorApp app;

    /**
     * The tracker only sees lifecycle events that happen after it is registered, so activities
     * created before registration never reach activeActivities.
     */
    public FenbeNorActivityTracker(FenbeNorApp fenbenorApp) {
        this.app = fenbenorApp;
    }

    @Override
    public final void onActivityCreated(Activity activity, Bundle bundle) {
        Intrinsics.checkNotNullParameter(activity, "a");
        this.app.activeActivities.add(activity);
    }

    @Override
    public final void onActivityDestroyed(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "a");
        // Removal works on the same Activity instance that was added in onActivityCreated.
        this.app.activeActivities.remove(activity);
    }

    @Override
    public final void onActivityStopped(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "a");
    }

    @Override
    public final void onActivityResumed(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "a");
    }

    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        Intrinsics.checkNotNullParameter(activity, "a");
        // Unlike onActivityCreated, this callback requires a non-null bundle.
        Intrinsics.checkNotNullParameter(bundle, "b");
    }

    @Override
    public final void onActivityStarted(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "a");
    }

    @Override
    public final void onActivityPaused(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "a");
    }
}
