/*
 * Static helpers for activity lifecycle reporting. dispatchEvent forwards an event to the
 * activity's lifecycle when that lifecycle is a LifecycleStateHolder. injectFragment attaches a
 * reporting fragment under a fixed tag, once per activity.
 */
package unnamed;

import android.app.Activity;
import android.app.FragmentManager;
import android.os.Build;

public abstract class LifecycleHelper {
    public static void dispatchEvent(Activity activity, LifecycleEvent event) {
        Checks.checkParameter(activity, "activity");
        Checks.checkParameter(event, "event");
        // An activity that is not a LifecycleOwner, or whose lifecycle is of another type, is
        // skipped without error.
        if (activity instanceof LifecycleOwner) {
            LifecycleSource lifecycle = ((LifecycleOwner) activity).getLifecycle();
            if (lifecycle instanceof LifecycleStateHolder) {
                ((LifecycleStateHolder) lifecycle).handleEvent(event);
            }
        }
    }

    public static void injectFragment(Activity activity) {
        Checks.checkParameter(activity, "activity");
        // On API 29 and later, lifecycle callbacks are also registered on the activity itself, in
        // addition to the fragment.
        if (Build.VERSION.SDK_INT >= 29) {
            LifecycleReportFragment.ActivityCallbacks.Companion.getClass();
            activity.registerActivityLifecycleCallbacks(new LifecycleReportFragment.ActivityCallbacks());
        }
        FragmentManager fragmentManager = activity.getFragmentManager();
        // Looking up the tag first keeps a repeat call from adding a second report fragment.
        if (fragmentManager.findFragmentByTag("androidx.lifecycle.LifecycleDispatcher.report_fragment_tag") == null) {
            fragmentManager.beginTransaction().add(new LifecycleReportFragment(0), "androidx.lifecycle.LifecycleDispatcher.report_fragment_tag").commit();
            // Runs the commit at once, so the fragment can be found by its tag straight away
            // instead of after the commit, which would otherwise run later.
            fragmentManager.executePendingTransactions();
        }
    }
}
