/*
 * Drives a full-screen player screen that attaches to the shared ExoPlayer of FenbeNorService and
 * shows either its video surface or artwork, keeping an up-next list, a network banner and an
 * ambient background in step with playback. onCreate finds the views, wires click and seek
 * listeners, starts the network monitor and a MediaBrowserCompat connection to the service, and
 * registers for ambient colour updates. onStart and onStop bind and unbind the player view, and
 * onDestroy undoes the onCreate registrations. Most view fields start null, and most accesses
 * throw through Intrinsics while one is unset, so onCreate must run before the other methods.
 */
package com.fenbenor.app.ui;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.ComponentName;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.media3.ui.PlayerView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenbenor.app.data.model.NowPlaying;
import com.fenbenor.app.data.model.TrackItem;
import com.fenbenor.app.network.NetworkMonitor;
import com.fenbenor.app.service.FenbeNorService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import unnamed.ActivityCallbacks;
import unnamed.AmbientColorManager;
import unnamed.AppUtils;
import unnamed.BackgroundOverlayUpdater;
import android.support.v4.media.MediaBrowserCompat;
import kotlin.jvm.internal.Ref.BooleanRef;
import unnamed.ColorPulseAnimatorKt;
import kotlinx.coroutines.MainCoroutineDispatcher;
import kotlinx.coroutines.CoroutineScope;
import unnamed.CollectionsKt;
import unnamed.DelayKt;
import unnamed.DialogUtils;
import unnamed.DispatchLambda;
import kotlinx.coroutines.Dispatchers;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.coroutines.Continuation;
import unnamed.FunctionDispatcher;
import kotlin.jvm.internal.Intrinsics;
import unnamed.LogUtil;
import unnamed.MediaBrowserCallback;
import unnamed.MusicPlayerController;
import unnamed.NetworkWaitCoroutineKt;
import unnamed.PlaybackCallback;
import androidx.media3.exoplayer.ExoPlayer;
import unnamed.PlayerClickListener;
import unnamed.PlayerFlowCollectorKt;
import unnamed.ResultKt;
import unnamed.ScreenAwakeActivity;
import unnamed.SearchAndPlay;
import unnamed.SearchCallback;
import kotlinx.coroutines.flow.StateFlow;
import unnamed.StringsKt;
import unnamed.TaskRunnable;
import unnamed.TrackListAdapter2;
import unnamed.VideoPlaybackListener;
import unnamed.ViewBinder;
import unnamed.ActivityHolder;

/**
 * Implements ActivityCallbacks through onPlaySong, onFavoriteSong and onDownloadSong, each turning
 * a title and artist into a search run by launchSearch.
 */
public final class PlayerActivity extends ScreenAwakeActivity implements ActivityCallbacks {
    public static final int NO_FLAGS = 0;
    public final Handler handler;
    public MediaBrowserCompat mediaBrowser;
    public MediaControllerCompat mediaController;
    /**
     * Main-thread coroutine scope shared by the now-playing collector, the network wait, searches
     * and the thumbnail background animation; onDestroy hands it to DelayKt.cancel.
     */
    public final CoroutineScope scope;
    public RecyclerView upNextList;
    public TextView upNextHeader;
    public final TrackListAdapter2 upNextAdapter;
    public boolean isActive;
    public final PlaybackCallback mediaControllerCallback;
    public PlayerView playerView;
    public int accentColor;
    /**
     * Set by the first initPlaybackQueue call, so every later call returns without reading or
     * changing the queue.
     */
    public boolean queueLoaded;
    public VideoPlaybackListener playerListener;
    public ImageView artView;
    public TextView formatBadge;
    /** The source label last shown in formatBadge by the 500 ms UI poll (TaskRunnable 20). */
    public String currentFormat;
    /** While set, the 500 ms UI poll (TaskRunnable 20) leaves the seek bar and elapsed time alone. */
    public boolean userSeeking;
    /** True while bindPlayer shows the video surface; the UI poll then samples it for the ambient colour. */
    public boolean videoMode;
    public ProgressBar videoLoading;
    public TextView titleView;
    public TextView artistView;
    public FenbeNorSeekBar seekBar;
    public TextView timeElapsedView;
    public TextView timeTotalView;
    public ImageButton playPauseBtn;
    public ImageButton prevBtn;
    public ImageButton nextBtn;
    public ImageButton fullscreenBtn;
    public ImageButton likeBtn;
    public TextView qualityBtn;
    public TextView lyricsView;
    /**
     * Snapshot of the service queue taken in initPlaybackQueue; queueIndex is the service position
     * read at the same moment.
     */
    public List queue;
    public int queueIndex;
    public int defaultColor;
    public ValueAnimator pulseAnimator;
    public ValueAnimator fadeAnimator;
    public ValueAnimator ambientAnimator;
    public boolean dynamicAmbient;
    /**
     * Added to AmbientColorManager.listeners by onCreate only when dynamicAmbient is on, but
     * onDestroy removes it in every case.
     */
    public final BackgroundOverlayUpdater ambientListener;
    public View networkBannerContainer;
    public View networkBannerContent;
    public TextView networkBannerTitle;
    public TextView networkBannerSubtitle;
    public ImageView networkBannerIcon;
    public NetworkMonitor networkMonitor;
    /**
     * Starts as ONLINE before any NetworkMonitor result arrives.
     */
    public NetworkMonitor.NetworkState networkState;
    /**
     * The same runnable instance is kept so onDestroy can remove any pending post of it from
     * handler, which stops it from running after the activity is gone.
     */
    public final TaskRunnable dismissRunnable;
    public String pendingTitle;
    public String pendingArtist;

    public PlayerActivity() {
        final MainCoroutineDispatcher context = Dispatchers.getMain();
        // Both arguments are the main dispatcher, so coroutines launched in scope run on the UI
        // thread and may touch views directly.
        this.scope = LogUtil.createScope(context, context);
        this.networkState = NetworkMonitor.NetworkState.ONLINE;
        // -1 means no queue position has been read yet; initPlaybackQueue overwrites it with the
        // service's index.
        this.queueIndex = -1;
        // defaultColor and accentColor start at the same packed ARGB value.
        this.defaultColor = -15592942;
        this.dismissRunnable = new TaskRunnable(this, 20);
        this.accentColor = -15592942;
        // Bound to the main looper, so anything posted here, such as dismissRunnable, runs on the
        // UI thread.
        this.handler = new Handler(Looper.getMainLooper());
        this.upNextAdapter = new TrackListAdapter2(this);
        this.ambientListener = new BackgroundOverlayUpdater(this, 2);
        this.mediaControllerCallback = new PlaybackCallback(this);
    }

    // Blends the color toward black by the given factor
    public static final int blendColor(PlayerActivity playerActivity, int color, float factor) {
        // Each channel becomes factor times the reference colour's channel plus (1 - factor) times
        // the input's channel. Factor 0 returns the input's RGB, factor 1 returns the reference's
        // RGB, and factor 0.5 lands halfway. Color.rgb builds an opaque colour, so the input's
        // alpha is dropped. The playerActivity argument is not read.
        float factor2 = 1 - factor;
        return Color.rgb((int) (((float) Color.red(-16777216)) * factor + ((float) Color.red(color)) * factor2), (int) (((float) Color.green(-16777216)) * factor + ((float) Color.green(color)) * factor2), (int) (((float) Color.blue(-16777216)) * factor + ((float) Color.blue(color)) * factor2));
    }

    /**
     * Fills in the banner's title, subtitle, background drawable and icon, then slides the banner
     * in only if it is not already VISIBLE. When the banner is already showing, the new text and
     * icon replace the old ones in place with no second entry animation. Any unset banner view
     * throws, so onCreate must have found them all first.
     */
    public static final void updateNetworkBanner(PlayerActivity playerActivity, String title, String label, int bgRes, int iconRes) {
        TextView networkBannerTitle = playerActivity.networkBannerTitle;
        if (networkBannerTitle == null) {
            // Intrinsics.throwUninitializedPropertyAccessException always throws, so the throw
            // null after it is never reached and only ends the branch.
            Intrinsics.throwUninitializedPropertyAccessException("networkBannerTitle");
            throw null;
        }
        networkBannerTitle.setText(title);
        TextView networkBannerSubtitle = playerActivity.networkBannerSubtitle;
        if (networkBannerSubtitle == null) {
            Intrinsics.throwUninitializedPropertyAccessException("networkBannerSubtitle");
            throw null;
        }
        networkBannerSubtitle.setText(label);
        View networkBannerContent = playerActivity.networkBannerContent;
        if (networkBannerContent == null) {
            Intrinsics.throwUninitializedPropertyAccessException("networkBannerContent");
            throw null;
        }
        networkBannerContent.setBackgroundResource(bgRes);
        ImageView networkBannerIcon = playerActivity.networkBannerIcon;
        if (networkBannerIcon == null) {
            Intrinsics.throwUninitializedPropertyAccessException("networkBannerIcon");
            throw null;
        }
        networkBannerIcon.setImageResource(iconRes);
        View networkBannerContainer = playerActivity.networkBannerContainer;
        if (networkBannerContainer == null) {
            Intrinsics.throwUninitializedPropertyAccessException("networkBannerContainer");
            throw null;
        }
        // 0 is View.VISIBLE; this check keeps repeated status updates from restarting the entry
        // animation.
        if (networkBannerContainer.getVisibility() != 0) {
            View networkBannerContainer2 = playerActivity.networkBannerContainer;
            if (networkBannerContainer2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("networkBannerContainer");
                throw null;
            }
            networkBannerContainer2.setVisibility(View.VISIBLE);
            View networkBannerContainer3 = playerActivity.networkBannerContainer;
            if (networkBannerContainer3 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("networkBannerContainer");
                throw null;
            }
            // The banner starts 100 px above its rest position and fully transparent; the set
            // below then eases translation back to 0 and alpha to 1 together over 350 ms.
            networkBannerContainer3.setTranslationY(-100.0f);
            View networkBannerContainer4 = playerActivity.networkBannerContainer;
            if (networkBannerContainer4 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("networkBannerContainer");
                throw null;
            }
            networkBannerContainer4.setAlpha(0.0f);
            AnimatorSet set = new AnimatorSet();
            View networkBannerContainer5 = playerActivity.networkBannerContainer;
            if (networkBannerContainer5 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("networkBannerContainer");
                throw null;
            }
            ObjectAnimator ofFloat = ObjectAnimator.ofFloat(networkBannerContainer5, "translationY", -100.0f, 0.0f);
            View networkBannerContainer6 = playerActivity.networkBannerContainer;
            if (networkBannerContainer6 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("networkBannerContainer");
                throw null;
            }
            ObjectAnimator ofFloat2 = ObjectAnimator.ofFloat(networkBannerContainer6, "alpha", 0.0f, 1.0f);
            set.playTogether(ofFloat, ofFloat2);
            set.setDuration(350L);
            set.setInterpolator(new DecelerateInterpolator());
            set.start();
        }
    }

    /**
     * Runs at most once per activity because queueLoaded is set before anything else, even when
     * the service is absent. A later call, after the service has started, therefore does nothing.
     */
    public static final void initPlaybackQueue(PlayerActivity playerActivity) {
        if (!playerActivity.queueLoaded) {
            playerActivity.queueLoaded = true;
            FenbeNorService companion = FenbeNorService.instance;
            if (companion != null) {
                MusicPlayerController musicPlayer = companion.getMusicPlayer();
                // queue and queueIndex hold the service state as it was before local tracks may
                // replace it below.
                playerActivity.queue = CollectionsKt.toMutableList((Iterable) musicPlayer.getQueueFlow().getValue());
                playerActivity.queueIndex = musicPlayer.getQueueIndex();

                AppUtils.Companion appUtils = AppUtils.Companion;
                // When loadLocalTracks returns any tracks, they become the service queue starting
                // at index 0, with false as the third argument, and the up-next list is rebuilt
                // from that new queue. An empty list leaves the service queue unchanged.
                ArrayList list = appUtils.loadLocalTracks(playerActivity);
                if (!list.isEmpty()) {
                    musicPlayer.setQueue(0, list, false);
                    playerActivity.refreshUpNext();
                }
            }
        }
    }

    /**
     * Splits milliseconds into whole minutes and two-digit seconds. For example, 125000 ms gives
     * 125 s, which is 2 min and 5 s, shown as 2:05. Minutes are not capped at 60, so 3723000 ms
     * shows 62:03. Sub-second remainders are truncated, so 59999 ms shows 0:59.
     */
    public static String formatDuration(long j) {
        Object[] copyOf = new Object[2];
        long j2 = j / 1000;
        long j3 = 60;
        long j4 = j2 / j3;
        long j5 = j2 % j3;
        copyOf[0] = j4;
        copyOf[1] = j5;

        return String.format("%d:%02d", Arrays.copyOf(copyOf, 2));
    }

    /**
     * Rejects a null title or artist through Intrinsics before searching. The three song actions
     * differ only in the integer given to SearchCallback, which launchSearch hands to
     * SearchAndPlay along with the title and artist.
     */
    @Override
    public final void onPlaySong(String str, String str2) {
        Intrinsics.checkNotNullParameter(str, "title");
        Intrinsics.checkNotNullParameter(str2, "artist");
        launchSearch(str, str2, new SearchCallback(this, 0));
    }

    /**
     * Same path as onPlaySong, with SearchCallback tag 1.
     */
    @Override
    public final void onFavoriteSong(String str, String str2) {
        Intrinsics.checkNotNullParameter(str, "title");
        Intrinsics.checkNotNullParameter(str2, "artist");
        launchSearch(str, str2, new SearchCallback(this, 1));
    }

    /**
     * Same path as onPlaySong, with SearchCallback tag 2.
     */
    @Override
    public final void onDownloadSong(String str, String str2) {
        Intrinsics.checkNotNullParameter(str, "title");
        Intrinsics.checkNotNullParameter(str2, "artist");
        launchSearch(str, str2, new SearchCallback(this, 2));
    }

    /**
     * Attaches the service's ExoPlayer to playerView and chooses between the video surface and the
     * artwork; it returns at once when FenbeNorService.instance is null. Any listener left from an
     * earlier bind is removed first, so repeated onStart calls leave at most one
     * VideoPlaybackListener from this activity on the shared player.
     */
    public final void bindPlayer() {
        FenbeNorService companion = FenbeNorService.instance;
        if (companion == null) {
            return;
        }
        final ExoPlayer player = companion.getMusicPlayer().player;
        // The source label and loading flag are read once per bind; formatBadge and the spinner
        // reflect these snapshots.
        final String sourceLabel = companion.getMusicPlayer().getSourceLabel();
        final boolean booleanValue = companion.getMusicPlayer().isLoading().getValue();
        if (playerListener != null) {
            player.removeListener(playerListener);
        }
        playerListener = null;
        PlayerView playerView = this.playerView;
        if (playerView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("playerView");
            throw null;
        }
        playerView.setPlayer(player);
        TextView textView = formatBadge;
        if (textView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("formatBadge");
            throw null;
        }
        textView.setText(sourceLabel);
        // Audio-only sources show the artwork instead of the video surface
        if (player.getVideoFormat() != null || (!Intrinsics.areEqual(sourceLabel, "LIVE") && !StringsKt.startsWith(sourceLabel, "M4A · Saugykla", false))) {
            // Video branch, reached when the player already has a video format, or when the label
            // is neither "LIVE" nor starts with "M4A · Saugykla". The artwork stays visible over
            // the surface unless the check below finds the player ready with video.
            ImageView imageView = artView;
            if (imageView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("art");
                throw null;
            }
            imageView.setVisibility(View.VISIBLE);
            PlayerView playerView2 = playerView;
            if (playerView2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("playerView");
                throw null;
            }
            playerView2.setVisibility(View.VISIBLE);
            this.videoMode = true;
            ProgressBar progressBar = videoLoading;
            if (progressBar == null) {
                Intrinsics.throwUninitializedPropertyAccessException("videoLoading");
                throw null;
            }
            progressBar.setVisibility(booleanValue ? View.VISIBLE : View.GONE);
            // Flag shared by this method and the new listener. It is set to true here when the
            // player is already ready with a video format, so the listener starts from the same
            // state bindPlayer found.
            final BooleanRef booleanRef = new BooleanRef();
            final VideoPlaybackListener listener = new VideoPlaybackListener(booleanRef, this);
            playerListener = listener;
            player.addListener(listener);
            // 3 is Player.STATE_READY. Only a ready player with a known video format hides the
            // artwork and spinner immediately; otherwise they keep the visibility set above.
            if (player.getPlaybackState() == 3) {
                if (player.getVideoFormat() != null) {
                    ImageView imageView2 = artView;
                    if (imageView2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("art");
                        throw null;
                    }
                    imageView2.setVisibility(View.GONE);
                    ProgressBar progressBar2 = videoLoading;
                    if (progressBar2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("videoLoading");
                        throw null;
                    }
                    progressBar2.setVisibility(View.GONE);
                    booleanRef.element = true;
                }
            }
            return;
        }
        // Audio branch: the surface is hidden and the artwork shown, with the spinner following
        // the loading flag read earlier. No listener is added here, so playerListener stays null.
        PlayerView playerView3 = playerView;
        if (playerView3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("playerView");
            throw null;
        }
        playerView3.setVisibility(View.GONE);
        this.videoMode = false;
        ImageView imageView3 = artView;
        if (imageView3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("art");
            throw null;
        }
        imageView3.setVisibility(View.VISIBLE);
        ProgressBar progressBar3 = videoLoading;
        if (progressBar3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("videoLoading");
            throw null;
        }
        progressBar3.setVisibility(booleanValue ? View.VISIBLE : View.GONE);
    }

    /**
     * Reverse of bindPlayer, called from onStop. It removes the listener from the service's player
     * while the service still exists, clears playerListener even if the service is gone, and
     * detaches the player from playerView so the hidden screen no longer holds the shared player.
     */
    public final void unbindPlayer() {
        FenbeNorService companion = FenbeNorService.instance;
        if (companion != null) {
            VideoPlaybackListener listener = playerListener;
            if (listener != null) {
                companion.getMusicPlayer().player.removeListener(listener);
            }
        }
        playerListener = null;
        PlayerView playerView = this.playerView;
        if (playerView != null) {
            playerView.setPlayer(null);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("playerView");
            throw null;
        }
    }

    /**
     * Slides the banner up by 100 px and fades it out over 300 ms; a banner that is not VISIBLE is
     * left untouched. The ViewBinder listener receives the animator's lifecycle events.
     */
    public final void hideNetworkBanner() {
        View networkBannerContainer = this.networkBannerContainer;
        if (networkBannerContainer == null) {
            Intrinsics.throwUninitializedPropertyAccessException("networkBannerContainer");
            throw null;
        }
        if (networkBannerContainer.getVisibility() != 0) {
            return;
        }
        AnimatorSet set = new AnimatorSet();
        View networkBannerContainer2 = this.networkBannerContainer;
        if (networkBannerContainer2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("networkBannerContainer");
            throw null;
        }
        ObjectAnimator ofFloat = ObjectAnimator.ofFloat(networkBannerContainer2, "translationY", 0.0f, -100.0f);
        View networkBannerContainer3 = this.networkBannerContainer;
        if (networkBannerContainer3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("networkBannerContainer");
            throw null;
        }
        ObjectAnimator ofFloat2 = ObjectAnimator.ofFloat(networkBannerContainer3, "alpha", 1.0f, 0.0f);
        set.playTogether(ofFloat, ofFloat2);
        set.setDuration(300L);
        set.setInterpolator(new DecelerateInterpolator());
        set.addListener(new ViewBinder(this, 9));
        set.start();
    }

    /**
     * Order matters here. Views are found before any listener or coroutine that uses them, and
     * every banner view and the close button are found before the network monitor and the network
     * wait start. mediaBrowser is assigned before connecting, because onDestroy throws if it is
     * still null.
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(com.fenbenor.app.R.layout.activity_player);

        this.artView = (ImageView) findViewById(com.fenbenor.app.R.id.playerArt);
        this.playerView = (PlayerView) findViewById(com.fenbenor.app.R.id.playerVideoView);
        this.formatBadge = (TextView) findViewById(com.fenbenor.app.R.id.playerFormatBadge);
        this.titleView = (TextView) findViewById(com.fenbenor.app.R.id.playerTitle);
        this.artistView = (TextView) findViewById(com.fenbenor.app.R.id.playerArtist);
        this.seekBar = (FenbeNorSeekBar) findViewById(com.fenbenor.app.R.id.playerSeekBar);
        this.timeElapsedView = (TextView) findViewById(com.fenbenor.app.R.id.playerTimeElapsed);
        this.timeTotalView = (TextView) findViewById(com.fenbenor.app.R.id.playerTimeTotal);
        this.playPauseBtn = (ImageButton) findViewById(com.fenbenor.app.R.id.playerPlayPauseBtn);
        this.prevBtn = (ImageButton) findViewById(com.fenbenor.app.R.id.playerPrevBtn);
        this.nextBtn = (ImageButton) findViewById(com.fenbenor.app.R.id.playerNextBtn);
        this.fullscreenBtn = (ImageButton) findViewById(com.fenbenor.app.R.id.playerFullscreenBtn);
        this.likeBtn = (ImageButton) findViewById(com.fenbenor.app.R.id.playerLikeBtn);
        this.lyricsView = (TextView) findViewById(com.fenbenor.app.R.id.playerLyrics);
        this.videoLoading = (ProgressBar) findViewById(com.fenbenor.app.R.id.playerVideoLoading);
        this.qualityBtn = (TextView) findViewById(com.fenbenor.app.R.id.playerQualityBtn);
        this.upNextHeader = (TextView) findViewById(com.fenbenor.app.R.id.upNextHeader);
        RecyclerView recyclerView = (RecyclerView) findViewById(com.fenbenor.app.R.id.upNextRecyclerView);
        this.upNextList = recyclerView;

        if (recyclerView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("upNextRecyclerView");
            throw null;
        }

        // 1 is RecyclerView.VERTICAL, and false keeps the normal top-to-bottom item order.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, 1, false);
        recyclerView.setLayoutManager(layoutManager);
        RecyclerView upNextList = this.upNextList;
        if (upNextList != null) {
            upNextList.setAdapter(upNextAdapter);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("upNextRecyclerView");
            throw null;
        }
        ((ImageButton) findViewById(com.fenbenor.app.R.id.playerBackBtn)).setOnClickListener(new PlayerClickListener(this, 0));
        findViewById(com.fenbenor.app.R.id.playerMediaContainer).setOnClickListener(new PlayerClickListener(this, 2));
        View playPauseBtn = this.playPauseBtn;
        if (playPauseBtn == null) {
            Intrinsics.throwUninitializedPropertyAccessException("playPauseBtn");
            throw null;
        }
        playPauseBtn.setOnClickListener(new PlayerClickListener(this, 3));
        View prevBtn = this.prevBtn;
        if (prevBtn == null) {
            Intrinsics.throwUninitializedPropertyAccessException("prevBtn");
            throw null;
        }
        prevBtn.setOnClickListener(new PlayerClickListener(this, 4));
        View nextBtn = this.nextBtn;
        if (nextBtn == null) {
            Intrinsics.throwUninitializedPropertyAccessException("nextBtn");
            throw null;
        }
        nextBtn.setOnClickListener(new PlayerClickListener(this, 5));
        View likeBtn = this.likeBtn;
        if (likeBtn == null) {
            Intrinsics.throwUninitializedPropertyAccessException("likeBtn");
            throw null;
        }
        likeBtn.setOnClickListener(new PlayerClickListener(this, 6));
        View qualityBtn = this.qualityBtn;
        if (qualityBtn == null) {
            Intrinsics.throwUninitializedPropertyAccessException("qualityBtn");
            throw null;
        }
        qualityBtn.setOnClickListener(new PlayerClickListener(this, 7));
        findViewById(com.fenbenor.app.R.id.playerRecognizeBtn).setOnClickListener(new PlayerClickListener(this, 8));

        final View nowPlayingView = findViewById(com.fenbenor.app.R.id.playerNowPlayingId);
        // Runs PlayerFlowCollectorKt.collectFlow for the now-playing view inside scope, the same
        // scope that onDestroy hands to DelayKt.cancel.
        ResultKt.launch(this.scope, null, (Function2) (s, c) -> PlayerFlowCollectorKt.collectFlow(nowPlayingView, this, (Continuation) c), 3);
        FenbeNorSeekBar seekBar = this.seekBar;
        if (seekBar != null) {
            // Releasing the bar seeks the session to the chosen position (ms).
            seekBar.setOnSeekListener(position -> { if (this.mediaController != null) this.mediaController.getTransportControls().seekTo(position); return kotlin.Unit.INSTANCE; });
            // userSeeking stays true while the thumb is dragged, so the UI poll does not overwrite
            // the position under the finger; releasing the thumb sets it false again. A seek made
            // while mediaController is still null is dropped by the seek listener.
            seekBar.setOnTrackingChanged(dragging -> { this.userSeeking = dragging; return kotlin.Unit.INSTANCE; });
            View fullscreenBtn = this.fullscreenBtn;
            if (fullscreenBtn != null) {
                fullscreenBtn.setOnClickListener(new PlayerClickListener(this, 9));
                // The banner's child views are looked up inside the banner container rather than
                // across the whole screen.
                View findViewById = findViewById(com.fenbenor.app.R.id.playerNetworkBanner);
                this.networkBannerContainer = findViewById;
                this.networkBannerContent = findViewById.findViewById(com.fenbenor.app.R.id.networkBannerContent);
                View networkBannerContainer3 = this.networkBannerContainer;
                this.networkBannerTitle = (TextView) networkBannerContainer3.findViewById(com.fenbenor.app.R.id.networkBannerTitle);
                View networkBannerContainer4 = this.networkBannerContainer;
                this.networkBannerSubtitle = (TextView) networkBannerContainer4.findViewById(com.fenbenor.app.R.id.networkBannerSubtitle);
                View networkBannerContainer5 = this.networkBannerContainer;
                this.networkBannerIcon = (ImageView) networkBannerContainer5.findViewById(com.fenbenor.app.R.id.networkBannerIcon);
                View closeButton = networkBannerContainer3.findViewById(com.fenbenor.app.R.id.networkBannerClose);
                if (closeButton != null) {
                    ((ImageButton) closeButton).setOnClickListener(new PlayerClickListener(this, 1));
                    // The monitor starts only after every banner view and the close button are in
                    // place, since updateNetworkBanner and hideNetworkBanner throw on any unset
                    // banner view.
                    NetworkMonitor networkMonitor = new NetworkMonitor(this);
                    this.networkMonitor = networkMonitor;
                    networkMonitor.start();
                    ResultKt.launch(this.scope, null, (Function2) (s, c) -> NetworkWaitCoroutineKt.networkWait(this, (Continuation) c), 3);
                    // Connects to FenbeNorService with MediaBrowserCallback tag 2. mediaController
                    // is not assigned in this method, so code that uses it checks it for null.
                    MediaBrowserCompat banner = new MediaBrowserCompat(this, new ComponentName(this, FenbeNorService.class), new MediaBrowserCallback(this, 2), null);
                    this.mediaBrowser = banner;
                    banner.connect();
                    // Dynamic ambient defaults to on when the preference is absent. It is read
                    // once per creation, so a change takes effect only on the next onCreate.
                    boolean z = getSharedPreferences("fenbenor_prefs", 0).getBoolean("dynamic_ambient", true);
                    this.dynamicAmbient = z;
                    if (z) {
                        final AmbientColorManager ambientColorManager = AmbientColorManager.INSTANCE;
                        final BackgroundOverlayUpdater listener = this.ambientListener;
                        Intrinsics.checkNotNullParameter(listener, "listener");
                        AmbientColorManager.listeners.add(listener);
                    }
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("networkBannerClose");
                    throw null;
                }
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("fullscreenBtn");
                throw null;
            }
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("seekBar");
            throw null;
        }
    }

    @Override
    public void onDestroy() {
        // Clearing AmbientColorManager.textureView and removing ambientListener first keeps the
        // shared ambient state from pointing at this destroyed activity. The removal runs even
        // when onCreate never added the listener.
        final AmbientColorManager ambientColorManager = AmbientColorManager.INSTANCE;
        AmbientColorManager.textureView = null;
        final BackgroundOverlayUpdater listener = this.ambientListener;
        Intrinsics.checkNotNullParameter(listener, "listener");
        AmbientColorManager.listeners.remove(listener);
        NetworkMonitor networkMonitor = this.networkMonitor;
        if (networkMonitor == null) {
            Intrinsics.throwUninitializedPropertyAccessException("networkMonitor");
            throw null;
        }
        networkMonitor.stop();
        // After the scope goes to DelayKt.cancel, pending dismissRunnable posts are removed and
        // the controller callback is unregistered. The browser then disconnects before
        // super.onDestroy runs.
        DelayKt.cancel(this.scope);
        this.handler.removeCallbacks(this.dismissRunnable);
        MediaControllerCompat controller = this.mediaController;
        if (controller != null) {
            controller.unregisterCallback(this.mediaControllerCallback);
        }
        MediaBrowserCompat bannerState = this.mediaBrowser;
        if (bannerState != null) {
            bannerState.disconnect();
            super.onDestroy();
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("mediaBrowser");
            throw null;
        }
    }

    /**
     * Rebinds the player every time the screen becomes visible, then sets up the background. With
     * dynamic ambient off and a non-empty thumbnail URL, ColorPulseAnimatorKt animates
     * playerBgOverlay from the thumbnail. The particle background is shown only when dynamic
     * ambient is on and the session reports playing.
     */
    @Override
    public void onStart() {
        super.onStart();
        bindPlayer();

        final FenbeNorService companion = FenbeNorService.instance;
        final MusicPlayerController musicPlayer = companion != null ? companion.getMusicPlayer() : null;
        final StateFlow nowPlayingFlow = musicPlayer != null ? musicPlayer.getNowPlayingFlow() : null;
        final NowPlaying nowPlaying = nowPlayingFlow != null ? (NowPlaying) nowPlayingFlow.getValue() : null;
        if (nowPlaying != null) {
            final String thumbnailUrl = nowPlaying.getThumbnailUrl();
            // An empty URL skips the thumbnail animation, and so does dynamic ambient being on, in
            // which case ambientListener carries the colours instead.
            if (thumbnailUrl.length() > 0 && !this.dynamicAmbient) {
                final View background = this.findViewById(com.fenbenor.app.R.id.playerBgOverlay);
                if (background != null) {
                    final Function2 colorPulseAnimator = (s, c) -> ColorPulseAnimatorKt.animateBackgroundColor(this, thumbnailUrl, background, (Continuation) c);
                    final CoroutineScope scope = this.scope;
                    ResultKt.launch(scope, null, colorPulseAnimator, 3);
                }
            }
        }

        final MediaControllerCompat mediaController = this.mediaController;
        boolean isPlaying = false;
        if (mediaController != null) {
            final PlaybackStateCompat stateCompat = mediaController.getPlaybackState();
            // 3 is PlaybackStateCompat.STATE_PLAYING. A null controller or null state, as before
            // the browser provides one, counts as not playing.
            if (stateCompat != null && stateCompat.getState() == 3) {
                isPlaying = true;
            }
        }
        final View viewById = this.findViewById(com.fenbenor.app.R.id.playerParticleBg);
        if (viewById != null) {
            int visibility;
            // 0 and 8 are View.VISIBLE and View.GONE.
            if (this.dynamicAmbient && isPlaying) {
                visibility = 0;
            }
            else {
                visibility = 8;
            }
            viewById.setVisibility(visibility);
        }
    }

    /**
     * Unbinds before super.onStop, pairing with the bindPlayer call in onStart.
     */
    @Override
    public void onStop() {
        unbindPlayer();
        super.onStop();
    }

    /**
     * Runs SearchAndPlay in this activity's scope with the given title, artist and callback, so
     * the search shares the scope's lifetime with the other coroutines here.
     */
    public final void launchSearch(String str, String str2, Function1 filterActual) {
        SearchAndPlay.launch(this.scope, this, str, str2, filterActual);
    }

    /** Tells that the playlist is full (only admins may add past the limit). */
    public final void showAdminPlaylistDialog() {
        new android.app.AlertDialog.Builder(this)
                .setMessage(com.fenbenor.app.R.string.player_playlist_full)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    /**
     * Offers two download formats for trackItem. The labels and keys are parallel arrays: the
     * label at position 0 maps to "mp4" and position 1 to "audio", so reordering one array means
     * reordering the other. The keys, this activity and the track go to DispatchLambda, which is
     * the dialog's selection handler.
     */
    public final void showDownloadDialog(TrackItem trackItem) {
        String[] strArr = {getString(com.fenbenor.app.R.string.settings_format_mp4), getString(com.fenbenor.app.R.string.settings_format_audio)};
        String[] strArr2 = {"mp4", "audio"};
        String string = getString(com.fenbenor.app.R.string.download_song_title, trackItem.getTitle());
        Intrinsics.checkNotNullExpressionValue(string, "getString(...)");

        DialogUtils.showChoiceDialog(this, string, strArr, -1, new DispatchLambda(strArr2, this, trackItem, 4));
    }

    /**
     * Rebuilds the up-next list from the service queue, minus items removed by filterBrokenItems,
     * and highlights the current track. It returns without changes when the service is absent.
     */
    public final void refreshUpNext() {
        FenbeNorService companion = FenbeNorService.instance;
        if (companion == null)
            return;

        MusicPlayerController controller = companion.getMusicPlayer();
        List value = (List) controller.getQueueFlow().getValue();

        AppUtils.Companion appUtils = AppUtils.Companion;

        List rawQueue = value;

        // Broken items are dropped for display only and the service queue keeps them, so index
        // still points into rawQueue, not into filtered.
        List filtered = appUtils.filterBrokenItems(this, value, new FunctionDispatcher(12));
        int index = controller.getQueueIndex();

        // Nothing is shown when every item is filtered out or the service has no current position.
        // Header and list are hidden, and the adapter keeps its old items.
        if (filtered.isEmpty() || index < 0) {
            TextView upNextHeader = this.upNextHeader;
            if (upNextHeader == null) {
                Intrinsics.throwUninitializedPropertyAccessException("upNextHeader");
                throw null;
            }

            upNextHeader.setVisibility(View.GONE);
            RecyclerView upNextList = this.upNextList;
            if (upNextList != null) {
                upNextList.setVisibility(View.GONE);
                return;
            }

            Intrinsics.throwUninitializedPropertyAccessException("upNextRecyclerView");
            throw null;
        }

        // getOrNull returns null for an index past the end; the id lookup below then leaves
        // newIndex at -1.
        TrackItem currentDisplayItem = (TrackItem) CollectionsKt.getOrNull(index, rawQueue);

        String id = currentDisplayItem != null ? currentDisplayItem.getVideoId() : null;
        int newIndex = -1;

        // Locate the current track in the filtered list by its video id
        if (id != null) {
            // For example, a raw queue [A, B, C] with index 2 and B filtered out gives filtered
            // [A, C]. C's id is found at position 1, so the adapter highlights position 1. With
            // duplicate ids, the first occurrence wins.
            int position = 0;
            for (Object obj : filtered) {
                if (Intrinsics.areEqual(((TrackItem) obj).getVideoId(), id)) {
                    newIndex = position;
                    break;
                }
                position++;
            }
        }

        TextView upNextHeader = this.upNextHeader;
        if (upNextHeader == null) {
            Intrinsics.throwUninitializedPropertyAccessException("upNextHeader");
            throw null;
        }
        upNextHeader.setVisibility(View.VISIBLE);

        RecyclerView upNextList = this.upNextList;
        if (upNextList == null) {
            Intrinsics.throwUninitializedPropertyAccessException("upNextRecyclerView");
            throw null;
        }
        upNextList.setVisibility(View.VISIBLE);

        // The header label is "dainos" unless any filtered item is a podcast; the loop then
        // switches it to "epizodai" and stops at the first match.
        String category = "dainos";

        Iterator<Object> iterator = filtered.iterator();
        while (iterator.hasNext()) {
            if (((TrackItem) iterator.next()).isPodcast()) {
                category = "epizodai";
                break;
            }
        }

        TextView upNextHeader2 = this.upNextHeader;
        if (upNextHeader2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("upNextHeader");
            throw null;
        }

        // The header shows the filtered count, not the raw queue length.
        upNextHeader2.setText(getString(
                com.fenbenor.app.R.string.player_queue_header,
                filtered.size(),
                category
        ));

        TrackListAdapter2 upNextAdapter = this.upNextAdapter;
        // A current track that was filtered out, or whose id was not found, falls back to
        // highlighting position 0.
        int safeIndex = (newIndex < 0) ? 0 : newIndex;
        upNextAdapter.getClass();

        // Items and position are replaced together before notifyDataSetChanged redraws the whole
        // list, so the adapter never draws a stale index against new items.
        upNextAdapter.items = filtered;
        upNextAdapter.currentIndex = safeIndex;
        upNextAdapter.notifyDataSetChanged();
    }
}
