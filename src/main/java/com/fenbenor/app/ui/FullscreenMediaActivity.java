/*
 * Shows the playback engine owned by FenbeNorService full screen, over a cover image loaded from
 * the current track's thumbnail, with a control overlay, a seek bar and a network banner. onCreate
 * binds the views, wires the controls to listeners, attaches the player, connects a
 * MediaBrowserCompat to the service, arms the overlay's 4000 ms auto-hide, optionally joins
 * AmbientColorManager's shared listener list and starts a coroutine that observes NetworkMonitor.
 * attachPlayer and detachPlayer pair up around the single FullscreenPlaybackListener kept in
 * playerListener. onDestroy undoes these registrations before calling super.
 */
package com.fenbenor.app.ui;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.core.view.WindowCompat;
import coil.request.ImageRequest;
import coil.ImageLoader;
import coil.Coil;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.ComponentName;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.media.session.MediaControllerCompat;
import android.view.TextureView;
import android.view.View;
import android.view.Window;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.media3.common.Player;
import androidx.media3.ui.PlayerView;

import com.fenbenor.app.R;
import com.fenbenor.app.data.model.NowPlaying;
import com.fenbenor.app.network.NetworkMonitor;
import com.fenbenor.app.service.FenbeNorService;

import unnamed.AmbientColorManager;
import unnamed.AppUtils2;
import unnamed.BackgroundOverlayUpdater;
import android.support.v4.media.MediaBrowserCompat;
import kotlin.jvm.internal.Ref.BooleanRef;
import unnamed.ControlClickListener;
import unnamed.CoroutineLauncher;
import kotlinx.coroutines.CoroutineScope;
import unnamed.FullscreenPulseCoroutine;
import unnamed.LogUtil;
import kotlinx.coroutines.MainCoroutineDispatcher;
import kotlinx.coroutines.Dispatchers;
import unnamed.MediaBrowserCallback;
import unnamed.ObserveNetworkState;
import unnamed.OverlayActionRunnable;
import unnamed.OverlayRunnable;
import androidx.media3.exoplayer.ExoPlayer;
import unnamed.FullscreenPlaybackListener;
import unnamed.PlayerMediaCallback;
import unnamed.ScopeUtils;
import unnamed.ScreenAwakeActivity;
import unnamed.SeekBarListener;
import kotlinx.coroutines.flow.StateFlow;
import unnamed.ViewBinder;

/**
 * Full-screen player screen. It shows the service's playback engine over a cover image and fades
 * its control overlay out after 4 s of no interaction. It does nothing with playback when
 * FenbeNorService.instance is null.
 */
public final class FullscreenMediaActivity extends ScreenAwakeActivity {

    public ImageView fullscreenImage;
    public PlayerView fullscreenPlayerView;
    public ProgressBar loadingSpinner;
    public View overlay;
    public ImageButton closeBtn;
    public TextView titleView;
    public TextView artistView;
    public ImageButton playPauseBtn;
    public ImageButton prevBtn;
    public ImageButton nextBtn;
    public ImageButton likeBtn;
    public FenbeNorSeekBar seekBar;
    public TextView timeElapsed;
    public TextView timeTotal;

    /**
     * Bound to the main looper, so posted runnables can touch views. onDestroy drops all of its
     * pending posts at once.
     */
    public final Handler uiHandler = new Handler(Looper.getMainLooper());
    /**
     * Starts true because the overlay is visible when the layout is inflated. toggleOverlay keeps
     * it in step with the requested state.
     */
    public boolean overlayVisible = true;
    /**
     * One shared instance, so removeCallbacks cancels the exact runnable that postDelayed
     * scheduled before the 4000 ms timer is re-armed.
     */
    public final OverlayRunnable hideOverlayRunnable = new OverlayRunnable(this, 0);

    // Ambient UI
    public boolean ambientEnabled;
    /**
     * Runs on the main dispatcher and is cancelled in onDestroy. That stops the network observer
     * and any thumbnail coroutine launched in it.
     */
    public final CoroutineScope scope;
    public int fallbackColor = 0xFF000000;
    public int ambientColor = 0xFF000000;
    public ValueAnimator bannerAnimator;
    public ValueAnimator overlayAnimator;
    public ValueAnimator fadeAnimator;

    // ── MediaSession ─────────────────────────────────
    public MediaBrowserCompat mediaBrowser;
    /**
     * Stays null until it is assigned outside onCreate. onDestroy unregisters
     * mediaControllerCallback only when it is set.
     */
    public MediaControllerCompat mediaController;

    // ── Network state ───────────────────────────────
    public NetworkMonitor networkMonitor;
    /**
     * Treated as online until the network observer reports otherwise.
     */
    public NetworkMonitor.NetworkState networkState = NetworkMonitor.NetworkState.ONLINE;

    // ── Network banner ─────────────────────────────
    public View networkBannerContainer;
    public View networkBannerContent;
    public TextView networkBannerTitle;
    public TextView networkBannerSubtitle;
    public ImageView networkBannerIcon;

    public boolean wasPlaying;

    public final BackgroundOverlayUpdater ambientListener;

    public final PlayerMediaCallback mediaControllerCallback;

    /**
     * The scope and both callbacks are created as final fields before onCreate runs. As a result,
     * onDestroy removes the very same ambientListener instance that onCreate added.
     */
    public FullscreenMediaActivity() {
        // Reading the default dispatcher initialises its holder first.
        MainCoroutineDispatcher mainDispatcher = Dispatchers.getMain();
        this.scope = LogUtil.createScope(mainDispatcher, mainDispatcher);
        this.ambientListener = new BackgroundOverlayUpdater(this, 0);
        this.mediaControllerCallback = new PlayerMediaCallback(this);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display awake while this screen is in front.
        getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Lets the content draw under the system bars, so the video can fill the whole screen.
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);

        Window window = getWindow();
        View decorView = getWindow().getDecorView();
        WindowInsetsControllerCompat insetsController = WindowCompat.getInsetsController(window, decorView);
        insetsController.hide(7);
        // With the bars hidden, a swipe from the edge shows them only briefly instead of bringing
        // them back for good.
        insetsController.setSystemBarsBehavior(WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);

        // Must come before the findViewById calls below, which return null until the layout is
        // inflated.
        setContentView(R.layout.activity_fullscreen_media);

        // Bind views
        fullscreenImage = findViewById(R.id.fullscreenImage);
        fullscreenPlayerView = findViewById(R.id.fullscreenPlayerView);
        loadingSpinner = findViewById(R.id.fullscreenLoading);
        overlay = findViewById(R.id.fullscreenOverlay);
        closeBtn = findViewById(R.id.fullscreenCloseBtn);
        titleView = findViewById(R.id.fullscreenTitle);
        artistView = findViewById(R.id.fullscreenArtist);
        playPauseBtn = findViewById(R.id.fullscreenPlayPauseBtn);
        prevBtn = findViewById(R.id.fullscreenPrevBtn);
        nextBtn = findViewById(R.id.fullscreenNextBtn);
        likeBtn = findViewById(R.id.fullscreenLikeBtn);
        seekBar = findViewById(R.id.fullscreenSeekBar);
        timeElapsed = findViewById(R.id.fullscreenTimeElapsed);
        timeTotal = findViewById(R.id.fullscreenTimeTotal);

        // Close
        closeBtn.setOnClickListener(new ControlClickListener(this, 0));

        // Playback controls
        playPauseBtn.setOnClickListener(new ControlClickListener(this, 1));
        prevBtn.setOnClickListener(new ControlClickListener(this, 2));
        nextBtn.setOnClickListener(new ControlClickListener(this, 3));
        likeBtn.setOnClickListener(new ControlClickListener(this, 4));

        // Taps on the root view, outside the individual controls, get a listener of their own.
        findViewById(R.id.fullscreenRoot).setOnClickListener(new ControlClickListener(this, 5));

        // SeekBar
        seekBar.setOnSeekListener(new SeekBarListener(this, 27));

        ambientEnabled = getSharedPreferences("fenbenor_prefs", MODE_PRIVATE).getBoolean("dynamic_ambient", true);
        // Runs after the views are bound and ambientEnabled is read, because it uses
        // fullscreenPlayerView and checks that flag.
        attachPlayer();

        // MediaSession init
        mediaBrowser = new MediaBrowserCompat(
                this, new ComponentName(this, FenbeNorService.class),
                new MediaBrowserCallback(this, 0), null
        );
        // The connection is asynchronous, and its result arrives through the callback passed
        // above.
        mediaBrowser.connect();

        uiHandler.post(new OverlayRunnable(this, 1));

        // Auto-hide overlay
        uiHandler.removeCallbacks(hideOverlayRunnable);
        // The earlier hide is removed first, so only one is ever pending. The overlay fades out
        // 4000 ms after launch unless a later call re-arms the timer.
        uiHandler.postDelayed(hideOverlayRunnable, 4000);

        // Dynamic Ambient
        SharedPreferences prefs = getSharedPreferences("fenbenor_prefs", MODE_PRIVATE);
        ambientEnabled = prefs.getBoolean("dynamic_ambient", true);
        if (ambientEnabled) {
            // The listener is added whenever ambient is on, but polling starts only if
            // AmbientColorManager.ambientActive is still false and the manager's own setting check
            // passes. Setting the flag before posting keeps another screen from posting a second
            // poll loop.
            AmbientColorManager.listeners.add(ambientListener);
            if (!AmbientColorManager.ambientActive && AmbientColorManager.isDynamicAmbientEnabled(this)) {
                AmbientColorManager.ambientActive = true;
                AmbientColorManager.mainHandler.post(AmbientColorManager.pollRunnable);
            }
        }

        // Network banner
        networkBannerContainer = findViewById(R.id.fullscreenNetworkBanner);
        // The banner's children are looked up inside the container, so their ids resolve within
        // the banner layout.
        networkBannerContent = networkBannerContainer.findViewById(R.id.networkBannerContent);
        networkBannerTitle = networkBannerContainer.findViewById(R.id.networkBannerTitle);
        networkBannerSubtitle = networkBannerContainer.findViewById(R.id.networkBannerSubtitle);
        networkBannerIcon = networkBannerContainer.findViewById(R.id.networkBannerIcon);
        networkBannerContainer.findViewById(R.id.networkBannerClose)
                .setOnClickListener(new ControlClickListener(this, 6));

        // Start network monitoring
        networkMonitor = new NetworkMonitor(this);
        // The monitor is started before the observer coroutine is launched, and it is stopped in
        // onDestroy.
        networkMonitor.start();
        CoroutineLauncher.launch(scope, null, new ObserveNetworkState(this, null), 3);
    }

    /**
     * Binds the service's ExoPlayer to the player view and refreshes the cover, the spinner and
     * the ambient surface. It returns without changes when the service is not running. Any
     * listener from an earlier call is removed first, so calling it again leaves a single
     * FullscreenPlaybackListener on the engine.
     */
    public final void attachPlayer() {
        FenbeNorService svc = FenbeNorService.instance;
        if (svc == null) return;

        ExoPlayer engine = svc.getMusicPlayer().player;
        // Read once here to set the spinner's initial visibility.
        boolean isBuffering = (Boolean) ((StateFlow) svc.getMusicPlayer().isLoading()).getValue();

        if (playerListener != null) engine.removeListener(playerListener);
        playerListener = null;

        fullscreenPlayerView.setPlayer(engine);

        // The cover is shown on every attach and is hidden below only once video frames appear to
        // be rendering.
        fullscreenImage.setVisibility(View.VISIBLE);
        loadingSpinner.setVisibility(isBuffering ? View.VISIBLE : View.GONE);

        if (ambientEnabled) {
            PlayerView fsView = fullscreenPlayerView;
            View shutterSurface = fsView.getVideoSurfaceView();
            if (shutterSurface instanceof TextureView && shutterSurface != null) {
                // Hands the video TextureView to AmbientColorManager as a static reference.
                // onDestroy clears it, so the manager stops holding this activity's view.
                AmbientColorManager.textureView = (TextureView) shutterSurface;
            }
        }

        NowPlaying current = (NowPlaying) ((StateFlow) svc.getMusicPlayer().getNowPlaying()).getValue();

        String thumb = current != null ? current.getThumbnailUrl() : null;
        if (thumb != null) {
            ImageView targetImg = fullscreenImage;
            ImageLoader loader = Coil.imageLoader(targetImg.getContext());
            ImageRequest.Builder builder = new ImageRequest.Builder(targetImg.getContext());
            builder.data(thumb);
            builder.target(targetImg);
            builder.crossfade(true);
            // Coil loads the thumbnail asynchronously and crossfades it into the cover image. When
            // there is no track or no thumbnail, the cover keeps whatever it showed before.
            loader.enqueue(builder.build());

            // When ambient colours are off, a coroutine in scope drives fullscreenBgOverlay from
            // the thumbnail instead, provided the layout has that view.
            if (!ambientEnabled) {
                View bgOverlay = findViewById(R.id.fullscreenBgOverlay);
                if (bgOverlay != null) {
                    CoroutineLauncher.launch(scope, null,
                            new FullscreenPulseCoroutine(this, thumb, bgOverlay, null), 3);
                }
            }
        }

        // The flag is shared by reference with the listener, so setting it below is visible to
        // that listener's later callbacks.
        BooleanRef ctx = new BooleanRef();
        FullscreenPlaybackListener listener = new FullscreenPlaybackListener(ctx, this, engine);
        playerListener = listener;
        engine.addListener(listener);

        // If the engine is already READY and its surface has a non-zero width, the cover and
        // spinner are hidden at once instead of waiting for a player event.
        if (engine.getPlaybackState() == Player.STATE_READY) {
            if (engine.getSurfaceSize().getWidth() > 0) {
                fullscreenImage.setVisibility(View.GONE);
                loadingSpinner.setVisibility(View.GONE);
                ctx.element = true;
            }
        }
    }

    /**
     * Removes the listener from the engine while the service still exists. It then always clears
     * the field and unbinds the view, so the view no longer refers to the engine.
     */
    public final void detachPlayer() {
        FenbeNorService svc = FenbeNorService.instance;
        if (svc != null && playerListener != null) {
            svc.getMusicPlayer().player.removeListener(playerListener);
        }
        playerListener = null;
        fullscreenPlayerView.setPlayer(null);
    }

    /**
     * Held so that detachPlayer or a later attachPlayer can remove this same listener object.
     */
    public FullscreenPlaybackListener playerListener;

    /**
     * Formats a millisecond position as m:ss, or as h:mm:ss from one hour on, dropping fractions
     * of a second. For example, 65000 ms is 65 s and gives "1:05", while 3725000 ms is 1 h, 2 min
     * and 5 s and gives "1:02:05".
     */
    public static final String formatTime(FullscreenMediaActivity activity, long ms) {
        long sec = ms / 1000;
        long hr = sec / 3600;
        long min = (sec % 3600) / 60;
        long s = sec % 60;
        return hr > 0 ? String.format("%d:%02d:%02d", hr, min, s) : String.format("%d:%02d", min, s);
    }

    /**
     * Fades the overlay to alpha 1 or 0 over 200 ms, running one runnable at the start and one at
     * the end. Showing re-arms the 4000 ms hide timer. Hiding sets no timer, but it leaves any
     * hide that is already pending.
     */
    public final void toggleOverlay(boolean show) {
        overlayVisible = show;
        overlay.animate().alpha(show ? 1f : 0f).setDuration(200)
                .withStartAction(new OverlayActionRunnable(show, this, 0))
                .withEndAction(new OverlayActionRunnable(show, this, 1))
                .start();

        if (show) {
            uiHandler.removeCallbacks(hideOverlayRunnable);
            uiHandler.postDelayed(hideOverlayRunnable, 4000);
        }
    }

    /**
     * Cancels any pending hide and schedules a fresh one 4000 ms from now.
     */
    public final void restartOverlayHideTimer() {
        uiHandler.removeCallbacks(hideOverlayRunnable);
        uiHandler.removeCallbacks(hideOverlayRunnable);
        uiHandler.postDelayed(hideOverlayRunnable, 4000);
    }

    // Blends the colour toward black by the given fraction.
    public static final int blendColor(FullscreenMediaActivity activity, int color, float fraction) {
        // Black is zero in every channel, so each channel is simply scaled by (1 - fraction). For
        // example, red 200 with fraction 0.25 gives 150. Alpha is dropped, and the result is
        // always opaque.
        int r = (int) (Color.red(color) * (1 - fraction) + Color.red(0xFF000000) * fraction);
        int g = (int) (Color.green(color) * (1 - fraction) + Color.green(0xFF000000) * fraction);
        int b = (int) (Color.blue(color) * (1 - fraction) + Color.blue(0xFF000000) * fraction);
        return Color.rgb(r, g, b);
    }

    /**
     * Slides the banner up 100 px while fading it out over 300 ms. It does nothing when the banner
     * is not visible, so repeated calls don't restart the animation.
     */
    public final void hideNetworkBanner() {
        if (networkBannerContainer.getVisibility() != View.VISIBLE) return;

        ObjectAnimator anim = ObjectAnimator.ofFloat(networkBannerContainer, "translationY", 0f, -100f);
        ObjectAnimator anim2 = ObjectAnimator.ofFloat(networkBannerContainer, "alpha", 1f, 0f);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(anim, anim2);
        animatorSet.setDuration(300);
        animatorSet.setInterpolator(new DecelerateInterpolator());
        animatorSet.addListener(new ViewBinder(this, 5));
        animatorSet.start();
    }

    /**
     * Updates the text, background and icon on every call. The entrance animation runs only when
     * the banner is not yet visible, so a banner already on screen switches content in place.
     * bgColor goes to setBackgroundResource, so it must be a resource id, not a colour value.
     */
    public static final void showNetworkBanner(FullscreenMediaActivity activity, String title, String subtitle, int bgColor, int icon) {
        activity.networkBannerTitle.setText(title);
        activity.networkBannerSubtitle.setText(subtitle);
        activity.networkBannerContent.setBackgroundResource(bgColor);
        activity.networkBannerIcon.setImageResource(icon);

        if (activity.networkBannerContainer.getVisibility() != View.VISIBLE) {
            activity.networkBannerContainer.setVisibility(View.VISIBLE);
            // The start values are set before the view draws, so it never appears for a frame at
            // its final place before sliding in.
            activity.networkBannerContainer.setTranslationY(-100f);
            activity.networkBannerContainer.setAlpha(0f);
            ObjectAnimator anim = ObjectAnimator.ofFloat(activity.networkBannerContainer, "translationY", -100f, 0f);
            ObjectAnimator anim2 = ObjectAnimator.ofFloat(activity.networkBannerContainer, "alpha", 0f, 1f);
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(anim, anim2);
            animatorSet.setDuration(350);
            animatorSet.setInterpolator(new DecelerateInterpolator());
            animatorSet.start();
        }
    }

    /**
     * Teardown runs before super.onDestroy in a set order. Animators are cancelled, ambient
     * registration is undone, the monitor and scope are stopped, and every pending uiHandler post
     * is dropped so nothing fires on a destroyed activity. Finally the player is unbound before
     * the media browser disconnects.
     */
    @Override
    public final void onDestroy() {
        if (overlayAnimator != null) overlayAnimator.cancel();
        if (fadeAnimator != null) fadeAnimator.cancel();
        if (bannerAnimator != null) bannerAnimator.cancel();
        if (ambientEnabled) {
            // Removed only when ambientEnabled is set, matching onCreate, which adds the listener
            // under the same flag.
            AmbientColorManager.listeners.remove(ambientListener);
            AmbientColorManager.textureView = null;
        }
        networkMonitor.stop();
        ScopeUtils.cancel(scope);
        uiHandler.removeCallbacksAndMessages(null);
        detachPlayer();
        if (mediaController != null) {
            mediaController.unregisterCallback(mediaControllerCallback);
        }
        mediaBrowser.disconnect();
        super.onDestroy();
    }

    public static final int $stable = 0;
}
