/*
 * Base activity that wraps its base context through LocaleContextWrapper before attaching it, and
 * that applies the keep-screen-on preference each time it resumes.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;
import android.content.Context;

public abstract class ScreenAwakeActivity extends BaseComponentActivity {
    public ScreenAwakeActivity() {
        // AppCompatActivity's own constructor registers the "androidx:appcompat" saved-state
        // provider and the context-available listener.
    }

    @Override // android.content.ContextWrapper
    public final void attachBaseContext(Context context) {
        Intrinsics.checkNotNullParameter(context, "newBase");
        // The context is wrapped before it is attached, so resources the activity loads use the
        // wrapped context.
        super.attachBaseContext(LocaleContextWrapper.wrap(context));
    }

    @Override // android.app.Activity
    public void onResume() {
        super.onResume();
        // Read on every resume, so a setting changed on another screen takes effect when this
        // activity returns; the default is off.
        if (getSharedPreferences("fenbenor_prefs", 0).getBoolean("keep_screen_on", false)) {
            // Flag 128 is WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON; it is set or cleared to
            // match the preference.
            getWindow().addFlags(128);
        } else {
            getWindow().clearFlags(128);
        }
    }
}
