package unnamed;

import java.util.LinkedHashSet;
import java.util.concurrent.CountDownLatch;

import org.json.JSONObject;
import org.webrtc.VideoFileRenderer;
import org.webrtc.VideoFrame;
import org.webrtc.VideoSource;

/** Runnable whose action is picked by {@code kind}. */
public final class IndexedRunnable implements Runnable {
    /**
     * kind selects the action in run(); target and argument are cast to types that depend on kind,
     * so a mismatched pair fails with ClassCastException.
     */
    public final int kind;
    public final Object argument;
    public final Object target;

    public IndexedRunnable(Object target, int kind, Object argument) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    /**
     * Always builds the kind-4 action, which records the descriptor on the playback engine.
     */
    public IndexedRunnable(PlayerCallbackRelay relay, Descriptor descriptor, CacheKey2 cacheKey2) {
        this.kind = 4;
        this.target = relay;
        this.argument = descriptor;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                Runnable command = (Runnable) this.target;
                Intrinsics.checkNotNullParameter(command, "$command");
                SerialExecutor this$0 = (SerialExecutor) this.argument;
                Intrinsics.checkNotNullParameter(this$0, "this$0");
                // scheduleNext runs in finally, so the executor moves on even when command throws.
                try {
                    command.run();
                    return;
                } finally {
                    this$0.scheduleNext();
                }
            case 2:
                CountDownLatch latch = (CountDownLatch) this.argument;
                VideoFileRenderer.c((VideoFileRenderer) this.target, latch);
                return;
            case 3: {
                PlayerCallbackRelay relay = (PlayerCallbackRelay) this.target;
                relay.getClass();
                int sdkInt = ClockUtils.sdkInt;
                VideoSizeInfo videoSize = (VideoSizeInfo) this.argument;
                PlaybackEngine playbackEngine = relay.holder.engine;
                // The size is stored before listeners are notified, so a listener that reads the
                // engine sees the new value.
                playbackEngine.videoSize = videoSize;
                playbackEngine.listeners.sendEvent(25, new VideoSizeEvent(videoSize));
                return;
            }
            case 4: {
                PlayerCallbackRelay relay = (PlayerCallbackRelay) this.target;
                relay.getClass();
                int sdkInt = ClockUtils.sdkInt;
                PlayerHolder holder = relay.holder;
                Descriptor descriptor = (Descriptor) this.argument;
                PlaybackEngine playbackEngine = holder.engine;
                playbackEngine.videoDescriptor = descriptor;
                AnalyticsDispatcher analytics = playbackEngine.analytics;
                analytics.sendEvent(analytics.currentEventTime(), 1017, new AnalyticsEventLambda(29));
                return;
            }
            case 5: {
                PlayerCallbackRelay relay = (PlayerCallbackRelay) this.target;
                DecoderStats drmSessionManager = (DecoderStats) this.argument;
                relay.getClass();
                // taking the lock makes updates from other threads visible
                synchronized (drmSessionManager) {
                }
                PlayerHolder holder = relay.holder;
                int sdkInt = ClockUtils.sdkInt;
                PlaybackEngine playbackEngine = holder.engine;
                AnalyticsDispatcher analytics = playbackEngine.analytics;
                // The event time comes from the period currently being read.
                AnalyticsEventTime eventTime = analytics.eventTimeFor((TimedKey) analytics.periodTracker.readingPeriod);
                analytics.sendEvent(eventTime, 1020, new EventTimeLambda(eventTime, drmSessionManager, 4));
                // The descriptor is cleared only after the event has been sent.
                playbackEngine.videoDescriptor = null;
                return;
            }
            case 6:
                VideoSource.c((VideoSource) this.target, (VideoFrame) this.argument);
                return;
            case 7:
                // Every listener in the shared set gets the same event name and payload; with no
                // listeners the null check never runs.
                for (ArenaSocketListener listener : (LinkedHashSet<ArenaSocketListener>) SocketClient.listeners) {
                    String event = (String) this.target;
                    Intrinsics.checkNotNull(event);
                    listener.onEvent(event, (JSONObject) this.argument);
                }
                return;
            case 8:
                ForegroundInfoTask task = (ForegroundInfoTask) this.target;
                SettableResult result = (SettableResult) this.argument;
                // If the task's future is already cancelled, the result is cancelled too and the
                // worker is never asked for foreground info.
                if (!(task.future.value instanceof CancelledMarker)) {
                    result.setFuture(task.worker.getForegroundInfoAsync());
                    return;
                } else {
                    result.cancel(true);
                    return;
                }
            // Any kind not listed here only passes on cancellation; when not cancelled it does
            // nothing.
            default:
                WorkerRunner runner = (WorkerRunner) this.target;
                BaseFuture future = (SettableResult) this.argument;
                if (runner.resultFuture.value instanceof CancelledMarker) {
                    future.cancel(true);
                    return;
                }
                return;
            // Case 1 comes after default in the source, but switch dispatch does not depend on
            // order.
            case 1:
                VideoFileRenderer.a((VideoFileRenderer) this.target, (VideoFrame) this.argument);
                return;
        }
    }
}
