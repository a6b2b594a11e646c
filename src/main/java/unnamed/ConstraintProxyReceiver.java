/*
 * Broadcast entry point that logs each received intent and, whatever its action, starts
 * SystemAlarmService with ACTION_CONSTRAINTS_CHANGED. onReceive is final, so subclasses share this
 * forwarding and differ only in type.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.work.impl.background.systemalarm.SystemAlarmService;

/**
 * A {@link BroadcastReceiver} for handling messages from the OS
 * relating to constraints changes.
 */
public abstract class ConstraintProxyReceiver extends BroadcastReceiver {

    public static final String TAG = Logger2.tagWithPrefix("ConstraintProxy");

    @Override
    public final void onReceive(Context context, Intent intent) {
        Logger2.get().debug(TAG, "onReceive : " + intent);
        Intent serviceIntent = new Intent(context, SystemAlarmService.class);
        serviceIntent.setAction("ACTION_CONSTRAINTS_CHANGED");
        context.startService(serviceIntent);
    }
}
