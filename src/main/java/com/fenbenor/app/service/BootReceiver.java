/*
 * Restarts the wake-word service once the device finishes booting, but only when wakeword_enabled
 * in sigis_prefs is true. Any other broadcast action, or a false or missing flag, returns without
 * doing anything.
 */
package com.fenbenor.app.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import kotlin.jvm.internal.Intrinsics;

public final class BootReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(intent, "intent");
        if (!Intrinsics.areEqual(intent.getAction(), "android.intent.action.BOOT_COMPLETED") || !context.getSharedPreferences("sigis_prefs", 0).getBoolean("wakeword_enabled", false)) {
            return;
        }
        Log.d("BootReceiver", "Boot completed — restarting WakeWordService");
        Intent intent2 = new Intent(context, WakeWordService.class);
        intent2.setAction("com.fenbenor.app.WAKEWORD_START");
        // Because it is started with startForegroundService, WakeWordService must promote itself
        // to the foreground soon after it starts.
        context.startForegroundService(intent2);
    }
}
