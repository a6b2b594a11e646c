package unnamed;

import android.view.TextureView;

import com.fenbenor.app.service.FenbeNorService;

import okhttp3.WebSocket;

/**
 * tag selects the job. Each self-repeating job stops once its condition fails, because it then
 * does not repost itself.
 */
public final class RunnableTask implements Runnable {
    public final int tag;

    public RunnableTask(int tag) {
        this.tag = tag;
    }

    /**
     * The Fe0 argument is not stored. Only the tag is set, to 3.
     */
    public RunnableTask(Fe0 fe0) {
        this.tag = 3;
    }

    @Override
    public final void run() {
        switch (this.tag) {
            case 0:
                // Repeats every 500 ms while ambientActive stays set. It reposts even when no
                // service or player is present, and clearing the flag ends the loop at the next
                // tick.
                if (AmbientColorManager.ambientActive) {
                    FenbeNorService.Companion.getClass();
                    FenbeNorService service = FenbeNorService.instance;
                    if (service != null) {
                        MusicPlayerController controller = service.getMusicPlayer();
                        if (controller != null) {
                            PlaybackEngine player = controller.player;
                            if (player != null && player.D()) {
                                TextureView textureView = AmbientColorManager.textureView;
                                CoroutineScope2 scope = AmbientColorManager.scope;
                                if (textureView != null && textureView.isAvailable()) {
                                    // TextureViewCoroutine is used while the texture is available.
                                    // Otherwise CacheNowPlayingThumbnail runs instead.
                                    T9.d0(scope, null, new TextureViewCoroutine(textureView, null), 3);
                                } else {
                                    T9.d0(scope, null, new CacheNowPlayingThumbnail(2, null), 3);
                                }
                            }
                        }
                    }
                    AmbientColorManager.mainHandler.postDelayed(this, 500L);
                }
                break;
            case 1:
                try {
                    // finally makes F40.b run even when c throws, so the two calls always pair up.
                    F40.a("EmojiCompat.EmojiCompatInitializer.run");
                    if (Bl.j != null) {
                        Bl.a().c();
                    }
                } finally {
                    F40.b();
                }
                break;
            case 2:
                // Sends a ping every 30 s. A cleared flag or a null socket stops the loop, because
                // nothing is reposted.
                if (SocketClient.c) {
                    WebSocket socket = SocketClient.b;
                    if (socket != null) {
                        if (socket != null) {
                            socket.send("{\"type\":\"ping\"}");
                        }
                        SocketClient.f.postDelayed(this, 30000L);
                    }
                }
                break;
            default:
                throw null;
        }
    }
}
