/*
 * Static aliases for the AndroidX permission helpers and for cancelling a coroutine scope, each
 * forwarding its arguments unchanged.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;

/** ContextCompat/ActivityCompat permission calls and scope cancellation under one name. */
public final class PlatformUtils {
    private PlatformUtils() {
    }

    public static void cancelScope(CoroutineScope scope) {
        // Cancels the scope's Job with no cause. kotlinx throws IllegalStateException if the scope
        // has no Job.
        CoroutineScopeKt.cancel(scope, null);
    }

    /**
     * Returns PERMISSION_GRANTED or PERMISSION_DENIED.
     */
    public static int checkSelfPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission);
    }

    /**
     * The answer arrives later in the activity's onRequestPermissionsResult, carrying the same
     * requestCode.
     */
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }
}
