package com.fenbenor.app.ui.tv.home;

import android.content.Context;

import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import java.util.concurrent.TimeUnit;

import kotlin.jvm.internal.Intrinsics;

/**
 * Schedules {@link HomeChannelWorker} so the home-screen channel is refreshed even if
 * the app stays closed.
 *
 * {@link HomeChannelBootReceiver} calls {@link #singleUpdate(Context)} after a boot to
 * enqueue a one-shot refresh.
 */
public final class HomeChannelScheduler {
    /**
     * Holds no state of its own; callers go through INSTANCE.
     */
    public static final HomeChannelScheduler INSTANCE = new HomeChannelScheduler();

    private static final String PERIODIC_REQUEST_NAME = "FenbeNorHomeChannelPeriodic";

    private static final String SINGLE_REQUEST_NAME = "FenbeNorHomeChannelSingle";

    private HomeChannelScheduler() {
    }

    /**
     * Schedules periodic refreshes with a requested interval of 20 minutes.
     */
    public final void periodicUpdate(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        TimeUnit timeUnit = TimeUnit.MINUTES;
        Intrinsics.checkNotNullParameter(timeUnit, "repeatIntervalTimeUnit");
        // 20 minutes is 1,200,000 ms, above WorkManager's 900,000 ms minimum, so the interval is
        // not clamped; the flex window covers the whole period.
        PeriodicWorkRequest request = new PeriodicWorkRequest.Builder(HomeChannelWorker.class, 20L, timeUnit).build();
        // UPDATE keeps an already scheduled refresh and only replaces its request.
        WorkManager.getInstance(context)
                .enqueueUniquePeriodicWork(PERIODIC_REQUEST_NAME, ExistingPeriodicWorkPolicy.UPDATE, request);
    }

    /**
     * Enqueues a one-shot refresh under the unique name {@code FenbeNorHomeChannelSingle}.
     */
    public final void singleUpdate(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        OneTimeWorkRequest workRequest = new OneTimeWorkRequest.Builder(HomeChannelWorker.class).build();
        // Every call uses the same fixed unique name, whichever caller triggers it; KEEP leaves a
        // pending refresh in place.
        WorkManager.getInstance(context)
                .enqueueUniqueWork(SINGLE_REQUEST_NAME, ExistingWorkPolicy.KEEP, workRequest);
    }
}
