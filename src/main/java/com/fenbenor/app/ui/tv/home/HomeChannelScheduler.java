package com.fenbenor.app.ui.tv.home;

import android.content.Context;

import androidx.work.impl.model.WorkSpec;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import unnamed.CallbackCompleter;
import unnamed.ContinuationEnqueuer;
import unnamed.DispatchRunnable;
import unnamed.IdleWorkBuilder;
import unnamed.Intrinsics;
import unnamed.Logger2;
import unnamed.PeriodicWorkBuilder;
import unnamed.RangesKt;
import unnamed.SerialExecutor;
import unnamed.UpdateCallback;
import unnamed.WorkBuilder;
import unnamed.WorkManagerHolder;
import unnamed.WorkRequestBuilder;
import unnamed.WorkRequestImpl;
import unnamed.WorkTaskExecutor;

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
        WorkRequestBuilder workRequestBuilder = new PeriodicWorkBuilder(HomeChannelWorker.class);
        WorkSpec workSpec = workRequestBuilder.workSpec;
        // 20 minutes is 1,200,000 ms. That is above the 900,000 ms minimum, so none of the
        // warnings below fire and nothing is clamped.
        long repeatMillis = timeUnit.toMillis(20L);
        String tag = WorkSpec.x;
        // Clamp the interval to at least 15 minutes and the flex to between 5 minutes and the interval.
        if (repeatMillis < 900000L) {
            Logger2.get().warning(tag, "Interval duration lesser than minimum allowed value; Changed to 900000");
        }
        long intervalMillis = RangesKt.coerceAtLeast(repeatMillis, 900000L);
        // Flex starts from the repeat interval as well, so it also ends up at 1,200,000 ms.
        long flexMillis = RangesKt.coerceAtLeast(repeatMillis, 900000L);
        if (intervalMillis < 900000L) {
            Logger2.get().warning(tag, "Interval duration lesser than minimum allowed value; Changed to 900000");
        }
        workSpec.intervalDuration = RangesKt.coerceAtLeast(intervalMillis, 900000L);
        if (flexMillis < 300000L) {
            Logger2.get().warning(tag, "Flex duration lesser than minimum allowed value; Changed to 300000");
        }
        if (flexMillis > workSpec.intervalDuration) {
            Logger2.get().warning(tag, "Flex duration greater than interval duration; Changed to " + intervalMillis);
        }
        // Flex is kept between 300,000 ms and the interval. With both at 1,200,000 ms, the flex
        // window covers the whole period.
        workSpec.flexDuration = RangesKt.coerceIn(flexMillis, 300000L, workSpec.intervalDuration);

        PeriodicWorkBuilder periodicReq = (PeriodicWorkBuilder) workRequestBuilder.withTimeUnit(timeUnit);
        WorkRequestImpl request = (WorkRequestImpl) periodicReq.build();

        WorkManagerHolder manager = WorkManagerHolder.getInstance(context);
        CallbackCompleter callbackCompleter = new CallbackCompleter(1);

        // The request is handed to the manager's serial task executor, so this method can return
        // before the work is enqueued.
        UpdateCallback callback = new UpdateCallback(request, manager, callbackCompleter);

        ((SerialExecutor) ((WorkTaskExecutor) manager.workTaskExecutor).serialTaskExecutor)
                .execute(new DispatchRunnable(manager, callbackCompleter, callback, request, 5));
    }

    /**
     * Enqueues a one-shot refresh under the unique name {@code FenbeNorHomeChannelSingle}.
     */
    public final void singleUpdate(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        IdleWorkBuilder workRequestBuilderWithDelayUnit = new IdleWorkBuilder(HomeChannelWorker.class);
        IdleWorkBuilder workRequestBuilder = (IdleWorkBuilder) workRequestBuilderWithDelayUnit.withTimeUnit(TimeUnit.MINUTES);
        WorkBuilder workRequest = (WorkBuilder) workRequestBuilder.build();

        WorkManagerHolder workManager = WorkManagerHolder.getInstance(context);
        List singletonList = Collections.singletonList(workRequest);
        // Every call uses the same fixed unique name, whichever caller triggers it.
        new ContinuationEnqueuer(workManager, "FenbeNorHomeChannelSingle", 2, singletonList).enqueue();
    }
}
