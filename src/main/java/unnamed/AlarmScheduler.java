/*
 * Static helper that passes an exact alarm request unchanged to the given AlarmManager's setExact.
 */
package unnamed;

import android.app.AlarmManager;
import android.app.PendingIntent;

public abstract class AlarmScheduler {
    public static void scheduleExact(AlarmManager manager, int type, long triggerAtMillis, PendingIntent operation) {
        manager.setExact(type, triggerAtMillis, operation);
    }
}
