/*
 * Handles media browser connection events for one of four activities, chosen by kind. On connect,
 * every branch reads the host's browser session token and builds a MediaControllerCompat. It then
 * registers the host's controller callback on that controller. Three branches then push the
 * controller's current metadata and playback state into that callback, so the screen matches what
 * is already playing. The main and player branches also start coroutines that observe the running
 * service's music player. Only the main kind handles connection failure (by retrying) and
 * suspension (by clearing its controller); the other kinds defer to the superclass.
 */
package unnamed;
import android.support.v4.media.MediaBrowserCompat;
import kotlinx.coroutines.CoroutineScope;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

import android.support.v4.media.session.MediaSessionCompat;
import android.util.Log;

import com.fenbenor.app.service.FenbeNorService;
import com.fenbenor.app.ui.FullscreenMediaActivity;
import com.fenbenor.app.ui.MainActivity;
import com.fenbenor.app.ui.PlayerActivity;
import com.fenbenor.app.ui.PodcastChannelActivity;

public final class MediaBrowserCallback extends android.support.v4.media.MediaBrowserCompat.ConnectionCallback {
    // Which activity the host is: 0 fullscreen media, 1 main, 2 player, otherwise podcast channel.
    public final int kind;
    /**
     * Cast to the concrete activity type that kind selects. If the host does not match kind, the
     * cast throws ClassCastException inside the callback.
     */
    public final ScreenAwakeActivity host;

    public MediaBrowserCallback(ScreenAwakeActivity activity, int kind) {
        super();
        this.kind = kind;
        this.host = activity;
    }

    @Override
    public final void onConnected() {
        ScreenAwakeActivity activity = host;
        switch (kind) {
            case 0:
                FullscreenMediaActivity fullscreenMediaActivity = (FullscreenMediaActivity) activity;
                MediaBrowserCompat mediaBrowser = fullscreenMediaActivity.mediaBrowser;
                // A null browser means the Kotlin lateinit property was never set. The intrinsic
                // throws, so the following throw null is never reached.
                if (mediaBrowser == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mediaBrowser");
                    throw null;
                }
                MediaSessionCompat.Token token = mediaBrowser.getSessionToken();
                Intrinsics.checkNotNullExpressionValue(token, "getSessionToken(...)");
                // Unlike the other three branches, this one stores the controller only in the
                // activity field and does not call setMediaController.
                fullscreenMediaActivity.mediaController = new android.support.v4.media.session.MediaControllerCompat(fullscreenMediaActivity, token);
                android.support.v4.media.session.MediaControllerCompat controller = fullscreenMediaActivity.mediaController;
                if (controller != null) {
                    controller.registerCallback(fullscreenMediaActivity.mediaControllerCallback);
                }
                PlayerMediaCallback playerMediaCallback = fullscreenMediaActivity.mediaControllerCallback;
                android.support.v4.media.session.MediaControllerCompat controller2 = fullscreenMediaActivity.mediaController;
                // Replays the current metadata and playback state into the callback, so views are
                // correct even when connecting mid-playback, before any change event arrives. A
                // null controller passes null.
                playerMediaCallback.onMetadataChanged(controller2 != null ? controller2.getMetadata() : null);
                PlayerMediaCallback playerMediaCallback2 = fullscreenMediaActivity.mediaControllerCallback;
                android.support.v4.media.session.MediaControllerCompat controller3 = fullscreenMediaActivity.mediaController;
                playerMediaCallback2.onPlaybackStateChanged(controller3 != null ? controller3.getPlaybackState() : null);
                return;
            case 1:
                Log.d("MainActivity", "MediaBrowser connected");
                MainActivity mainActivity = (MainActivity) activity;
                // The flag is set before the controller exists. Code reading it during this method
                // could see true while mediaController is still the old value.
                mainActivity.isBrowserConnected = true;
                android.support.v4.media.MediaBrowserCompat mediaBrowser2 = mainActivity.mediaBrowser;
                if (mediaBrowser2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mediaBrowser");
                    throw null;
                }
                MediaSessionCompat.Token token2 = mediaBrowser2.getSessionToken();
                Intrinsics.checkNotNullExpressionValue(token2, "getSessionToken(...)");
                android.support.v4.media.session.MediaControllerCompat controller4 = new android.support.v4.media.session.MediaControllerCompat(mainActivity, token2);
                mainActivity.mediaController = controller4;
                // Attaching the controller to the activity lets it be fetched later with
                // MediaControllerCompat.getMediaController.
                android.support.v4.media.session.MediaControllerCompat.setMediaController(mainActivity, controller4);
                android.support.v4.media.session.MediaControllerCompat controller5 = mainActivity.mediaController;
                NowPlayingCallback nowPlayingCallback = mainActivity.mediaCallback;
                if (controller5 != null) {
                    controller5.registerCallback(nowPlayingCallback);
                }
                android.support.v4.media.session.MediaControllerCompat controller6 = mainActivity.mediaController;
                nowPlayingCallback.onMetadataChanged(controller6 != null ? controller6.getMetadata() : null);
                android.support.v4.media.session.MediaControllerCompat controller7 = mainActivity.mediaController;
                nowPlayingCallback.onPlaybackStateChanged(controller7 != null ? controller7.getPlaybackState() : null);
                FenbeNorService.Companion.getClass();
                // The service instance is null when the service is not running. In that case no
                // now-playing observer is launched, and nothing retries later from here.
                FenbeNorService service = FenbeNorService.instance;
                if (service != null) {
                    MusicPlayerController musicPlayer = service.getMusicPlayer();
                    if (musicPlayer != null) {
                        kotlinx.coroutines.flow.StateFlow playerState2 = musicPlayer.getNowPlayingFlow();
                        if (playerState2 != null) {
                            NowPlayingObserver nowPlayingObserver = new NowPlayingObserver(playerState2, mainActivity, null);
                            CoroutineLauncher.launch(mainActivity.coroutineScope, null, nowPlayingObserver, 3);
                        }
                    }
                }
                AmbientColorManager ambientColorManager = AmbientColorManager.INSTANCE;
                // The player video is attached only when the dynamic ambient setting is enabled
                // for this activity.
                if (AmbientColorManager.isDynamicAmbientEnabled(mainActivity)) {
                    mainActivity.attachVideoToPlayer();
                }
                FenbeNorService service2 = FenbeNorService.instance;
                if (service2 != null) {
                    service2.getMusicPlayer();
                    return;
                }
                return;
            case 2:
                PlayerActivity playerActivity = (PlayerActivity) activity;
                MediaBrowserCompat mediaBrowser3 = playerActivity.mediaBrowser;
                if (mediaBrowser3 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mediaBrowser");
                    throw null;
                }
                MediaSessionCompat.Token token3 = mediaBrowser3.getSessionToken();
                android.support.v4.media.session.MediaControllerCompat controller8 = new android.support.v4.media.session.MediaControllerCompat(playerActivity, token3);
                playerActivity.mediaController = controller8;
                android.support.v4.media.session.MediaControllerCompat.setMediaController(playerActivity, controller8);
                android.support.v4.media.session.MediaControllerCompat controller9 = playerActivity.mediaController;
                PlaybackCallback playerCallback = playerActivity.mediaControllerCallback;
                if (controller9 != null) {
                    controller9.registerCallback(playerCallback);
                }
                android.support.v4.media.session.MediaControllerCompat controller10 = playerActivity.mediaController;
                playerCallback.onMetadataChanged(controller10 != null ? controller10.getMetadata() : null);
                android.support.v4.media.session.MediaControllerCompat controller11 = playerActivity.mediaController;
                playerCallback.onPlaybackStateChanged(controller11 != null ? controller11.getPlaybackState() : null);
                // Posting defers dismissRunnable until after onConnected returns, on the handler's
                // thread, rather than running it inline.
                playerActivity.handler.post(playerActivity.dismissRunnable);
                // bindPlayer and refreshUpNext run after the controller is set and its callback
                // has received the current state, so they see a live controller.
                playerActivity.bindPlayer();
                playerActivity.refreshUpNext();
                FenbeNorService.Companion.getClass();
                FenbeNorService service3 = FenbeNorService.instance;
                if (service3 != null) {
                    MusicPlayerController musicPlayer2 = service3.getMusicPlayer();
                    // Both state observers and the two flow collectors below share this one music
                    // player reference. All of them are launched into the activity's scope.
                    PrimaryStateObserver primaryObserver = new PrimaryStateObserver(musicPlayer2, playerActivity, null);
                    CoroutineScope coroutineScope2 = playerActivity.scope;
                    CoroutineLauncher.launch(coroutineScope2, null, primaryObserver, 3);
                    CoroutineLauncher.launch(coroutineScope2, null, new SecondaryStateObserver(musicPlayer2, playerActivity, null), 3);
                    // The quality button follows the stream's qualities (shown with two or more) and the chosen one.
                    CoroutineLauncher.launch(coroutineScope2, null, (Function2) (sc, c) -> musicPlayer2.getQualityFlow().collect(new QualityButtonUpdater(playerActivity, 0), (Continuation) c), 3);
                    // A second QualityButtonUpdater for the same activity, distinguished by its
                    // second argument, collects the source label flow.
                    CoroutineLauncher.launch(coroutineScope2, null, (Function2) (sc, c) -> musicPlayer2.getSourceLabelFlow().collect(new QualityButtonUpdater(playerActivity, 1), (Continuation) c), 3);
                    return;
                }
                return;
            default:
                PodcastChannelActivity podcastChannelActivity = (PodcastChannelActivity) activity;
                MediaBrowserCompat mediaConnection = podcastChannelActivity.mediaConnection;
                if (mediaConnection == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mediaBrowser");
                    throw null;
                }
                MediaSessionCompat.Token token4 = mediaConnection.getSessionToken();
                // This activity keeps its browser in mediaConnection. A null value still reports
                // the property name mediaBrowser.
                podcastChannelActivity.mediaController = new android.support.v4.media.session.MediaControllerCompat(podcastChannelActivity, token4);
                android.support.v4.media.session.MediaControllerCompat.setMediaController(podcastChannelActivity, podcastChannelActivity.mediaController);
                android.support.v4.media.session.MediaControllerCompat controller12 = podcastChannelActivity.mediaController;
                if (controller12 != null) {
                    controller12.registerCallback(podcastChannelActivity.playbackListener);
                }
                // Refreshes the now-playing bar once, after the controller is attached, rather
                // than replaying metadata into the registered listener.
                PodcastChannelActivity.updateNowPlayingBar(podcastChannelActivity);
                return;
        }
    }

    /**
     * For the main activity, marks the browser disconnected and launches a coroutine that calls
     * connectMediaBrowser again, retrying the connection. Other kinds fall through to the
     * superclass.
     */
    @Override
    public void onConnectionFailed() {
        switch (this.kind) {
            case 1:
                Log.e("MainActivity", "MediaBrowser connection failed");
                MainActivity mainActivity = (MainActivity) this.host;
                mainActivity.isBrowserConnected = false;
                kotlinx.coroutines.BuildersKt.launch(mainActivity.coroutineScope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, (scope, cont) -> MediaBrowserConnectCoroutineKt.connectMediaBrowser(mainActivity, cont));
                return;
            default:
                super.onConnectionFailed();
                return;
        }
    }

    /**
     * For the main activity, clears the connection flag and drops the controller, so later reads
     * see null until the next onConnected replaces it. Other kinds use the superclass behaviour.
     */
    @Override
    public void onConnectionSuspended() {
        switch (this.kind) {
            case 1:
                Log.w("MainActivity", "MediaBrowser connection suspended");
                MainActivity mainActivity = (MainActivity) this.host;
                mainActivity.isBrowserConnected = false;
                mainActivity.mediaController = null;
                return;
            default:
                super.onConnectionSuspended();
                return;
        }
    }
}
