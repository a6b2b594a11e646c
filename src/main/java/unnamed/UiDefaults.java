/*
 * Static initialisation sets defaultValue to 0, forces AnimationDefaults to load, and builds a
 * Handler on the main looper with a FragmentOpCallback.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.view.animation.LinearInterpolator;

public abstract class UiDefaults {
    public static final int defaultValue;

    static {
        defaultValue = 0;
        // Reading the field makes sure AnimationDefaults is initialised.
        LinearInterpolator animationDefaults = AnimationDefaults.linear;
        FragmentOpCallback callback = new FragmentOpCallback();
        new Handler(Looper.getMainLooper(), callback);
    }
}
