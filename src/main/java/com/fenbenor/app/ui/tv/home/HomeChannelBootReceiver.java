/*
 * Responds to system broadcasts by scheduling a home channel refresh. Only boot, reboot and
 * screensaver-stopped actions go on; a missing or any other action returns without logging. For an
 * accepted action it logs the action name, then calls HomeChannelScheduler.singleUpdate, which
 * only enqueues a one-shot background refresh. Because of that, onReceive returns quickly.
 */
package com.fenbenor.app.ui.tv.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.Set;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import unnamed.SetUtils;

/**
 * Refreshes the home channel after a boot or reboot, and when the screensaver stops.
 */
public final class HomeChannelBootReceiver extends BroadcastReceiver {

    private static final String TAG = "HomeChannelBootRcvr";
    public static final Companion Companion = new Companion(null);
    /**
     * Set membership decides which actions trigger work. An action delivered here but absent from
     * the set stops at the contains check.
     */
    private static final Set<String> ALLOWED_ACTIONS = SetUtils.setOf(new String[]{"android.intent.action.BOOT_COMPLETED",
            "android.intent.action.REBOOT", "android.intent.action.DREAMING_STOPPED"});

    @Override
    public void onReceive(Context context, Intent intent) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(intent, "intent");
        String action = intent.getAction();
        // A null action cannot match the set, so it returns early with no log line.
        if (action == null) {
            return;
        }
        if (!ALLOWED_ACTIONS.contains(action)) {
            return;
        }
        StringBuilder sb = new StringBuilder("Received ");
        sb.append(action);
        sb.append(" \u2014 scheduling home channel refresh");
        Log.i(TAG, sb.toString());
        HomeChannelScheduler.INSTANCE.singleUpdate(context);
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker constructorMarker) {
            this();
        }

        private Companion() {
        }
    }
}
