/*
 * A Runnable picked by tag that reposts itself. Tag 0 runs an ambient-colour refresh every 500 ms
 * and tag 2 sends a websocket ping every 30 s. Each stops when its flag is cleared.
 */
package unnamed;
import kotlinx.coroutines.CoroutineScope;

import android.view.TextureView;

import androidx.media3.exoplayer.ExoPlayer;

import com.fenbenor.app.service.FenbeNorService;

import kotlin.coroutines.Continuation;
import okhttp3.WebSocket;

public final class RunnableTask implements Runnable {
    public final int tag;

    public RunnableTask(int tag) {
        this.tag = tag;
    }

    /**
     * The owner argument is not stored. Only the tag is set, to 3.
     */
    public RunnableTask(Object owner) {
        this.tag = 3;
    }

    @Override
    public final void run() {
        switch (this.tag) {
            case 0:
                // The loop continues only while ambientActive is true. Once it is false the
                // runnable is not reposted and the cycle ends.
                if (AmbientColorManager.ambientActive) {
                    FenbeNorService.Companion.getClass();
                    FenbeNorService service = FenbeNorService.instance;
                    if (service != null) {
                        MusicPlayerController controller = service.getMusicPlayer();
                        if (controller != null) {
                            ExoPlayer player = controller.player;
                            // Colour work runs only while the player is playing. If there is no
                            // service, controller or playing player, this tick does nothing but is
                            // still reposted.
                            if (player != null && player.isPlaying()) {
                                TextureView textureView = AmbientColorManager.textureView;
                                CoroutineScope scope = AmbientColorManager.scope;
                                // An available TextureView is sampled directly; otherwise the
                                // now-playing thumbnail is cached instead. Either way the work
                                // runs in a coroutine on AmbientColorManager.scope.
                                if (textureView != null && textureView.isAvailable()) {
                                    CoroutineLauncher.launch(scope, null, (s, c) -> TextureViewCoroutineKt.sampleAndApplyAmbientColor(textureView, (Continuation) c), 3);
                                } else {
                                    CoroutineLauncher.launch(scope, null, (s, c) -> CacheNowPlayingThumbnailKt.cacheNowPlayingThumbnail((Continuation) c), 3);
                                }
                            }
                        }
                    }
                    AmbientColorManager.mainHandler.postDelayed(this, 500L);
                }
                break;
            case 2:
                // The ping repeats only while connected is set and a socket exists. A null socket
                // or a cleared flag ends the cycle without reposting.
                if (SocketClient.connected) {
                    WebSocket socket = SocketClient.webSocket;
                    if (socket != null) {
                        if (socket != null) {
                            socket.send("{\"type\":\"ping\"}");
                        }
                        SocketClient.handler.postDelayed(this, 30000L);
                    }
                }
                break;
            default:
                throw null;
        }
    }
}
