package unnamed;

import android.app.job.JobParameters;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.graphics.Typeface;
import android.net.Uri;
import android.net.wifi.p2p.WifiP2pManager;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.profileinstaller.ProfileInstallerInitializer;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.impl.workers.ConstraintTrackingWorker;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService;
import com.google.android.material.button.MaterialButton;
import com.google.firebase.messaging.ImageDownload;
import com.fenbenor.app.R;
import com.fenbenor.app.network.GeminiVoice;
import com.fenbenor.app.ui.MainActivity;
import com.fenbenor.app.ui.ShareActivity;
import com.fenbenor.app.ui.SplashActivity;
import com.fenbenor.app.ui.friends.arena.ArenaView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CountDownLatch;

import org.vosk.Model;
import org.vosk.android.StorageService;
import org.webrtc.EglRenderer;

/**
 * Runs one of several deferred actions; kind selects the action, target and payload are its operands.
 */
public final class SwitchRunnable2 implements Runnable {
    public final int kind;
    public final Object target;
    public final Object payload;

    /**
     * Argument order differs from field order: the kind sits between target and payload, so a
     * swapped call still compiles but runs the wrong branch on mismatched casts.
     */
    public SwitchRunnable2(Object target, int switchCase, Object arguments) {
        this.kind = switchCase;
        this.target = target;
        this.payload = arguments;
    }

    @Override
    public final void run() {
        // Each kind fixes the runtime types of target and payload. A mismatch throws
        // ClassCastException at the cast in that branch, not when the object is built.
        switch (this.kind) {
            case 0:
                Runnable runnable = (Runnable) this.payload;
                SerialExecutor serialExecutor = (SerialExecutor) this.target;
                serialExecutor.getClass();
                // The finally block advances the executor's queue even when the task throws, so
                // one failing task cannot stall the tasks queued behind it.
                try {
                    runnable.run();
                } finally {
                    serialExecutor.scheduleNext();
                }
                return;
            case 1:
                AudioEventDispatcher dispatcher = (AudioEventDispatcher) this.target;
                DecodeStats counters = (DecodeStats) this.payload;
                dispatcher.getClass();
                synchronized (counters) {
                }
                PlayerBinding componentListener = dispatcher.listener;
                int sdkVersion = AudioConstants.version;
                AnalyticsHub collector = componentListener.player.analytics;
                collector.sendEvent(collector.eventTime((TimedKey) collector.periods.current), 1013, new AnalyticsEvent(27));
                return;
            case 2:
                // Listeners are called in list order, all with the same current value of the
                // source.
                Iterable listeners = (List) this.target;
                Checks.requireParam(listeners, "$listenersList");
                ValueSource source = (ValueSource) this.payload;
                Checks.requireParam(source, "this$0");
                for (ValueListener onAction : (Iterable<ValueListener>) listeners) {
                    onAction.onValue(source.value);
                }
                return;
            case 3:
                ConstraintTrackingWorker constraintTrackingWorker = (ConstraintTrackingWorker) this.target;
                DelegateFuture delegateFuture = (DelegateFuture) this.payload;
                Checks.requireParam(constraintTrackingWorker, "this$0");
                // The flag and the future are read and written under one lock. The future is
                // completed either with a retry result or by chaining the delegate, never both.
                synchronized (constraintTrackingWorker.h) {
                    if (constraintTrackingWorker.i) {
                        ResultFuture future = constraintTrackingWorker.j;
                        Checks.requireValue(future, "future");
                        String tag = WorkerLog.TAG;
                        future.set(new RetryResult());
                    } else {
                        constraintTrackingWorker.j.setFuture(delegateFuture);
                    }
                }
                return;
            case 4:
                PlaylistRepository playlistRepository = (PlaylistRepository) this.payload;
                AudioEventDispatcher eventDispatcher = ((MediaRenderer) ((ActivityHolder) this.target).owner).fadeInAnimator;
                Handler handler = eventDispatcher.handler;
                // With no handler the event is dropped rather than run inline on the current
                // thread.
                if (handler != null) {
                    handler.post(new AudioEventTask(eventDispatcher, playlistRepository, 2));
                    return;
                }
                return;
            case 5:
                PreacquiredSession preacquired = (PreacquiredSession) this.target;
                SessionManager sessionManager = preacquired.manager;
                // The session is acquired only while the manager still has outstanding prepares
                // and this preacquisition has not been released. Otherwise the call does nothing
                // and the session is not tracked.
                if (sessionManager.prepareCount != 0 && !preacquired.released) {
                    Looper looper = sessionManager.playbackLooper;
                    looper.getClass();
                    preacquired.acquired = sessionManager.acquireSession(looper, preacquired.eventDispatcher, (Descriptor) this.payload, false);
                    sessionManager.preacquiredSessions.add(preacquired);
                    return;
                }
                return;
            case 6:
                UriLoader uriLoader = (UriLoader) this.target;
                // The pending flag is cleared before loading, so a load triggered from inside
                // load() is not treated as still queued.
                uriLoader.pending = false;
                uriLoader.load((Uri) this.payload);
                return;
            case 7:
                EglRenderer.a((EglRenderer) this.target, (Runnable) this.payload);
                return;
            case 8:
                EglRenderer.d((EglRenderer) this.target, (CountDownLatch) this.payload);
                return;
            case 9:
                PlaybackEngine playbackEngine = (PlaybackEngine) this.target;
                InfoUpdate update = (InfoUpdate) this.payload;
                // Updates are applied only once every outstanding operation has been acknowledged.
                // For example, with 3 pending acks and an update carrying 2, the count drops to 1
                // and only the discontinuity and reason fields are merged.
                playbackEngine.pendingOperationAcks -= update.operationAcks;
                if (update.hasDiscontinuity) {
                    playbackEngine.pendingDiscontinuityReason = update.discontinuityReason;
                    playbackEngine.pendingDiscontinuity = true;
                }
                if (update.hasPlayWhenReadyChangeReason) {
                    playbackEngine.pendingPlayWhenReadyChangeReason = update.playWhenReadyChangeReason;
                }
                if (playbackEngine.pendingOperationAcks == 0) {
                    BackendResponse backendResponse = update.playbackInfo.timeline;
                    // Going from a non-empty to an empty timeline discards the masked seek
                    // position.
                    if (!playbackEngine.playbackInfo.timeline.isEmpty() && backendResponse.isEmpty()) {
                        playbackEngine.maskingWindowIndex = -1;
                        playbackEngine.maskingWindowPositionMs = 0L;
                    }
                    if (!backendResponse.isEmpty()) {
                        List timelines = Arrays.asList(((PlaylistTimeline) backendResponse).timelines);
                        // Each source holder must receive exactly one child timeline, matched by
                        // index.
                        Checks.checkState(timelines.size() == playbackEngine.mediaSourceHolders.size());
                        for (int index = 0; index < timelines.size(); index++) {
                            ((SourceHolder) playbackEngine.mediaSourceHolders.get(index)).timeline = (BackendResponse) timelines.get(index);
                        }
                    }
                    // Long.MIN_VALUE + 1 is the "no value" sentinel used throughout these
                    // branches. It stays in place when there is no position discontinuity.
                    long discontinuityPositionUs = -9223372036854775807L;
                    boolean positionDiscontinuity = true;
                    if (playbackEngine.pendingDiscontinuity) {
                        // A discontinuity that lands on the same period at the current position is
                        // not reported as a position jump.
                        if (update.playbackInfo.periodId.equals(playbackEngine.playbackInfo.periodId) && update.playbackInfo.startPositionUs == playbackEngine.playbackInfo.positionUs) {
                            positionDiscontinuity = false;
                        }
                        if (positionDiscontinuity) {
                            if (!backendResponse.isEmpty() && !update.playbackInfo.periodId.isAd()) {
                                PlaybackSnapshot snapshot = update.playbackInfo;
                                PeriodInfo period = playbackEngine.period;
                                backendResponse.getPeriodByUid(snapshot.periodId.uid, period);
                                // The period's start is converted to a window position. For
                                // example, a period starting at 2,000,000 us inside a window with
                                // a period offset of 500,000 us reports 2,500,000 us.
                                discontinuityPositionUs = snapshot.startPositionUs + period.positionInWindowUs;
                            } else {
                                discontinuityPositionUs = update.playbackInfo.startPositionUs;
                            }
                        }
                    } else {
                        positionDiscontinuity = false;
                    }
                    // Cleared before notifying, so the next update starts without a stale pending
                    // discontinuity.
                    playbackEngine.pendingDiscontinuity = false;
                    playbackEngine.updatePlaybackInfo(update.playbackInfo, 1, playbackEngine.pendingPlayWhenReadyChangeReason, positionDiscontinuity, playbackEngine.pendingDiscontinuityReason, discontinuityPositionUs, -1, false);
                    return;
                }
                return;
            case 10:
                QueuedMessage message = (QueuedMessage) this.payload;
                MessageDispatcher messageDispatcher = (MessageDispatcher) this.target;
                messageDispatcher.getClass();
                try {
                    if (false) {
                        throw (MessageException) null;
                    }
                    synchronized (message) {
                    }
                    try {
                        message.target.handleMessage(message.type, message.payload);
                    } finally {
                        // The message is marked processed even if the handler throws, so anything
                        // waiting on it is released.
                        message.markAsProcessed(true);
                    }
                    return;
                } catch (MessageException e) {
                    PlayerLog.error("ExoPlayerImplInternal", "Unexpected error delivering message on external thread.", e);
                    throw new RuntimeException(e);
                }
            case 11:
                GeminiVoice.handleStatus((String) this.target, (String) this.payload);
                return;
            case 12:
                ImageDownload.a((ImageDownload) this.target, (DownloadTaskSource) this.payload);
                return;
            case 13:
                ((JobInfoSchedulerService) this.target).jobFinished((JobParameters) this.payload, false);
                return;
            case 14:
                ArenaView arenaView = ((MainActivity) this.target).arenaView;
                if (arenaView != null) {
                    arenaView.updateState((ArenaState) this.payload);
                    return;
                }
                return;
            case 15:
                ArenaView arenaView2 = ((MainActivity) this.target).arenaView;
                if (arenaView2 != null) {
                    String playerId = ((PlayerState) this.payload).id;
                    // Resets that player's timer to 0 and replaces any earlier value for the same
                    // id.
                    arenaView2.simulation.flashTimers.put(playerId, Float.valueOf(0.0f));
                    return;
                }
                return;
            case 16:
                ArenaView arenaView3 = ((MainActivity) this.target).arenaView;
                if (arenaView3 != null) {
                    ArenaExplosion arenaExplosion = (ArenaExplosion) this.payload;
                    Checks.requireParam(arenaExplosion, "explosion");
                    Object labelFactory = LabelFactory.INSTANCE;
                    String type = arenaExplosion.type;
                    LabelSpec spec = LabelFactory.forType(type);
                    float pixelX = arenaView3.toPixelX(arenaExplosion.x);
                    float pixelY = arenaView3.toPixelY(arenaExplosion.y);
                    float radius = spec.radius;
                    arenaView3.arenaRenderer.explosions.add(new ExplosionEffect(pixelX, pixelY, type, arenaView3.toPixelRadius(radius)));
                    ParticleSystem particleSystem = arenaView3.world;
                    // Particle burst size scales with the blast radius, so a radius of 240 gives a
                    // factor of 2.
                    particleSystem.spawnBurst(pixelX, pixelY, radius / 120.0f);
                    TrajectoryType trajectoryType = TrajectoryType.DIRECT;
                    if (spec.trajectory == trajectoryType) {
                        ArenaMap arenaMap = arenaView3.currentMap;
                        if (arenaMap != null) {
                            int width = arenaView3.getWidth();
                            int height = arenaView3.getHeight();
                            // Pixel coordinates map to grid cells by dividing by the cell size.
                            // For example, a width of 1080 with 27 columns gives 40 px cells, so x
                            // = 500 falls in column 12. The size check avoids dividing by a
                            // zero-sized view.
                            if (width > 0 && height > 0 && arenaMap.isBlocked((int) (pixelX / (((float) arenaView3.getWidth()) / arenaMap.columns)), (int) (pixelY / (((float) arenaView3.getHeight()) / arenaMap.rows)))) {
                                particleSystem.spawnRing(pixelX, pixelY, 1200.0f);
                                particleSystem.spawnRing(pixelX, pixelY, 800.0f);
                            }
                        }
                    }
                    for (ArenaImpact impact : (List<ArenaImpact>) arenaExplosion.impacts) {
                        // The local player gets a velocity push. Other players only get a hit
                        // flash, a floating emoji and, for positive damage, a damage label.
                        if (impact.playerId.equals(arenaView3.localId)) {
                            RoundState viewBox = arenaView3.roundState;
                            viewBox.vx += impact.pushX;
                            viewBox.vy += impact.pushY;
                            PhysicsState physicsState = arenaView3.simulation;
                            Random random = arenaView3.random;
                            String emoji = arenaView3.hurtEmojis[random.nextInt(arenaView3.hurtEmojis.length)];
                            physicsState.floatingTexts.add(new FloatingText(viewBox.x, viewBox.y - 30.0f, emoji));
                        } else {
                            ArenaEntry bodyPosition = (ArenaEntry) arenaView3.simulation.bodies.get(impact.playerId);
                            // Impacts on players with no body in the simulation are ignored.
                            if (bodyPosition != null) {
                                bodyPosition.hitFlash = 0.3f;
                                arenaView3.simulation.floatingTexts.add(new FloatingText(bodyPosition.x, bodyPosition.y - bodyPosition.radius, arenaView3.hurtEmojis[arenaView3.random.nextInt(arenaView3.hurtEmojis.length)]));
                                int damage = impact.damage;
                                if (damage > 0) {
                                    arenaView3.hpRenderer.floatingTexts.add(new FloatingText(bodyPosition.x, (bodyPosition.y - bodyPosition.radius) - 15.0f, String.valueOf(damage)));
                                }
                            }
                        }
                    }
                    return;
                }
                return;
            case 17:
                ArenaView arenaView4 = ((MainActivity) this.target).arenaView;
                if (arenaView4 != null) {
                    WinnerInfo arenaResults = (WinnerInfo) this.payload;
                    Checks.requireParam(arenaResults, "data");
                    ArenaResultsRenderer arenaResultsRenderer = arenaView4.winnerRenderer;
                    arenaResultsRenderer.standings = arenaResults;
                    arenaResultsRenderer.countdown = arenaResults.countdownSeconds;
                    // Restarting elapsed at 0 replays the results display from the beginning for
                    // the new data.
                    arenaResultsRenderer.animPhase = 0.0f;
                    arenaResultsRenderer.localPlayerName = arenaView4.localId;
                    return;
                }
                return;
            case 18:
                View view = (View) this.target;
                LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.geminiChatPreview);
                TextView textView = (TextView) view.findViewById(R.id.geminiChatText);
                String chatText = (String) this.payload;
                if (chatText != null) {
                    textView.setText("\"" + chatText + "\"");
                    // 0 is View.VISIBLE and 8 is View.GONE. A null text hides the preview entirely
                    // instead of showing empty quotes.
                    linearLayout.setVisibility(0);
                    return;
                }
                linearLayout.setVisibility(8);
                return;
            case 19:
                int state = ((ConnectivityMonitor) this.target).getState();
                ((StateCallback) this.payload).onState(state);
                return;
            case 20:
                WorkProcessor processor = (WorkProcessor) this.target;
                TaskContext taskContext = (TaskContext) this.payload;
                // Listeners are notified while the processor lock is held, so they run serially
                // with other users of that lock.
                synchronized (processor.lock) {
                    for (CompletionListener completionListener : (ArrayList<CompletionListener>) processor.listeners) {
                        completionListener.onCompleted(taskContext, false);
                    }
                }
                return;
            case 21:
                ((ProfileInstallerInitializer) this.target).getClass();
                Handler mainHandler = AsyncHandlers.create(Looper.getMainLooper());
                // Math.max(1000, 1) is 1000, so the delay falls between 5000 and 5999 ms.
                int nextInt = new Random().nextInt(Math.max(1000, 1));
                mainHandler.postDelayed(new DelayedContextTask((Context) this.payload, 1), nextInt + 5000);
                return;
            case 22:
                MediaExtractorPeriod mediaPeriod = (MediaExtractorPeriod) this.target;
                StreamHeaders headerInfo = mediaPeriod.headerInfo;
                SeekIndex seekIndex = (SeekIndex) this.payload;
                // When header info exists, the seek index received here is replaced with an
                // unseekable one.
                mediaPeriod.seekIndex = headerInfo == null ? seekIndex : new UnseekableIndex(-9223372036854775807L);
                // If the index knows no duration but the period already does, the index is wrapped
                // so the known duration is kept.
                if (seekIndex.getDurationUs() == -9223372036854775807L && mediaPeriod.durationUs != -9223372036854775807L) {
                    mediaPeriod.seekIndex = new DurationOverrideIndex(mediaPeriod, mediaPeriod.seekIndex);
                }
                mediaPeriod.durationUs = mediaPeriod.seekIndex.getDurationUs();
                // Live means the stream length is unknown and the index has no duration.
                boolean live = !mediaPeriod.lengthKnown && seekIndex.getDurationUs() == -9223372036854775807L;
                mediaPeriod.isLive = live;
                mediaPeriod.dataType = live ? 7 : 1;
                mediaPeriod.listener.onSourceInfoRefreshed(mediaPeriod.durationUs, seekIndex.isSeekable(), mediaPeriod.isLive);
                if (!mediaPeriod.prepared) {
                    mediaPeriod.maybeFinishPrepare();
                    return;
                }
                return;
            case 23:
                ((ResourcesCompat.FontCallback) this.target).onFontRetrieved((Typeface) this.payload);
                return;
            case 24:
                int flag = ShareActivity.DEFAULT_FLAGS;
                ShareActivity shareActivity = (ShareActivity) this.target;
                shareActivity.getClass();
                // Branches depend on enum ordinal, so reordering TransitionState constants changes
                // which UI state runs. Ordinals 0–2 and any above 6 do nothing.
                switch (((TransferState) this.payload).ordinal()) {
                    case 0:
                    case 1:
                    case 2:
                        return;
                    case 3:
                        View view2 = shareActivity.discoverySpinner;
                        if (view2 != null) {
                            view2.setVisibility(8);
                            View peerView = shareActivity.peerList;
                            if (peerView != null) {
                                peerView.setVisibility(8);
                                // If the Wi-Fi P2P service is absent, connection info is simply
                                // not requested.
                                Object systemService = shareActivity.getSystemService("wifip2p");
                                WifiP2pManager wifiP2pManager = systemService instanceof WifiP2pManager ? (WifiP2pManager) systemService : null;
                                WifiP2pManager.Channel channel = wifiP2pManager != null ? wifiP2pManager.initialize(shareActivity, shareActivity.getMainLooper(), null) : null;
                                if (wifiP2pManager != null) {
                                    wifiP2pManager.requestConnectionInfo(channel, new ConnectionInfoHandler(shareActivity));
                                    return;
                                }
                                return;
                            }
                            Checks.throwUninitialized("peerRecyclerView");
                            throw null;
                        }
                        Checks.throwUninitialized("discoverySpinner");
                        throw null;
                    case 4:
                        TextView textView2 = shareActivity.statusText;
                        if (textView2 != null) {
                            textView2.setText(shareActivity.getString(Checks.areEqual(shareActivity.mode, "send") ? R.string.share_sending : R.string.share_receiving));
                            ProgressBar progressBar = shareActivity.shareProgress;
                            if (progressBar != null) {
                                progressBar.setVisibility(0);
                                TextView textView3 = shareActivity.progressText;
                                if (textView3 != null) {
                                    textView3.setVisibility(0);
                                    return;
                                }
                                Checks.throwUninitialized("progressText");
                                throw null;
                            }
                            Checks.throwUninitialized("progressBar");
                            throw null;
                        }
                        Checks.throwUninitialized("statusText");
                        throw null;
                    case 5:
                        TextView textView4 = shareActivity.statusText;
                        if (textView4 != null) {
                            textView4.setText(shareActivity.getString(Checks.areEqual(shareActivity.mode, "send") ? R.string.share_sent : R.string.share_received_song));
                            ProgressBar progressBar2 = shareActivity.shareProgress;
                            if (progressBar2 != null) {
                                progressBar2.setProgress(100);
                                TextView textView5 = shareActivity.progressText;
                                if (textView5 != null) {
                                    textView5.setText("100%");
                                    View findViewById = shareActivity.findViewById(R.id.shareCancelBtn);
                                    MaterialButton button = findViewById instanceof MaterialButton ? (MaterialButton) findViewById : null;
                                    if (button != null) {
                                        button.setText(shareActivity.getString(R.string.share_close));
                                        return;
                                    }
                                    return;
                                }
                                Checks.throwUninitialized("progressText");
                                throw null;
                            }
                            Checks.throwUninitialized("progressBar");
                            throw null;
                        }
                        Checks.throwUninitialized("statusText");
                        throw null;
                    case 6:
                        TextView textView6 = shareActivity.statusText;
                        if (textView6 != null) {
                            P2pShareManager p2pShareManager = shareActivity.shareManager;
                            if (p2pShareManager != null) {
                                textView6.setText((CharSequence) p2pShareManager.statusMessage.getValue());
                                View view3 = shareActivity.discoverySpinner;
                                if (view3 != null) {
                                    view3.setVisibility(8);
                                    return;
                                } else {
                                    Checks.throwUninitialized("discoverySpinner");
                                    throw null;
                                }
                            } else {
                                Checks.throwUninitialized("shareManager");
                                throw null;
                            }
                        }
                        Checks.throwUninitialized("statusText");
                        throw null;
                    default:
                        return;
                }
            case 25:
                SurfaceTextureBridge bridge = (SurfaceTextureBridge) this.target;
                SurfaceTexture surfaceTexture = bridge.surfaceTexture;
                Surface surface = bridge.surface;
                SurfaceTexture surfaceTexture2 = (SurfaceTexture) this.payload;
                // Listeners are switched to the new surface before the old texture and surface are
                // released, so no player is left holding a released surface.
                Surface surface2 = new Surface(surfaceTexture2);
                bridge.surfaceTexture = surfaceTexture2;
                bridge.surface = surface2;
                Iterator it2 = bridge.listeners.iterator();
                while (it2.hasNext()) {
                    ((PlayerBinding) it2.next()).player.setSurface(surface2);
                }
                if (surfaceTexture != null) {
                    surfaceTexture.release();
                }
                if (surface != null) {
                    surface.release();
                    return;
                }
                return;
            case 26:
                List splashItems = SplashActivity.items;
                RecyclerView recyclerView2 = (RecyclerView) this.target;
                float height2 = (float) recyclerView2.getHeight();
                float width2 = (float) recyclerView2.getWidth();
                ((SplashActivity) this.payload).findViewById(R.id.splashOverlay).setBackground(new GradientScrimDrawable(height2, width2));
                return;
            case 27:
                ((StorageService.Callback) this.target).onComplete((Model) this.payload);
                return;
            case 28:
                ((StorageService.Callback) this.target).onComplete((IOException) this.payload);
                return;
            // Any kind outside 0–28 lands here.
            default:
                TokenOwner tokenOwner = (TokenOwner) this.target;
                Checks.requireParam(tokenOwner, "this$0");
                ValueHolder valueHolder = (ValueHolder) this.payload;
                Checks.requireParam(valueHolder, "$token");
                tokenOwner.registry.complete(valueHolder, 3);
                return;
        }
    }
}
