package unnamed;

import android.content.Context;
import android.content.Intent;
import androidx.core.content.ContextCompat;

/** androidx.core ContextCompat under its short name. */
public final class of {
    private of() {
    }

    /** startForegroundService. */
    public static void b(Context context, Intent intent) {
        ContextCompat.startForegroundService(context, intent);
    }
}
