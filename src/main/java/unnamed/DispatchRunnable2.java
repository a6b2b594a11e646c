/*
 * One Runnable type whose variant, fixed at construction, selects an unrelated action on the
 * captured target. This lets a single class be posted for each purpose. The actions are releasing
 * a surface, counting down a latch, requesting a layout, calling static helpers on TV and video
 * views, leaving the welcome screen, and handing a factory to a song repository's store.
 */
package unnamed;

import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.view.Surface;

import com.google.android.material.textfield.TextInputLayout;
import com.fenbenor.app.ui.MainActivity;
import com.fenbenor.app.ui.WelcomeSuccessActivity;
import com.fenbenor.app.ui.tv.TvArtistMosaicView;
import com.fenbenor.app.ui.tv.TvChatOverlay;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

import org.webrtc.VideoFileRenderer;

public final class DispatchRunnable2 implements Runnable {
    public final int variant;
    public final Object target;

    public DispatchRunnable2(Object obj, int i) {
        this.variant = i;
        this.target = obj;
    }

    @Override // java.lang.Runnable
    public final void run() {
        Object obj = this.target;
        switch (this.variant) {
            case 0:
                LZ lz = (LZ) obj;
                Surface surface2 = lz.n;
                // Listeners are notified only when a Surface was held, and this happens before the
                // texture and surface are released.
                if (surface2 != null) {
                    // Iterating a CopyOnWriteArrayList uses a snapshot, so listeners added or
                    // removed meanwhile cannot break the loop.
                    for (nn listener : (CopyOnWriteArrayList<nn>) lz.g) {
                        listener.g.U(null);
                    }
                }
                SurfaceTexture surfaceTexture = lz.m;
                if (surfaceTexture != null) {
                    surfaceTexture.release();
                }
                if (surface2 != null) {
                    surface2.release();
                }
                // Clearing both fields means a second run finds nulls and releases nothing twice.
                lz.m = null;
                lz.n = null;
                return;
            case 1:
                ((CountDownLatch) obj).countDown();
                return;
            case 2:
                ((TextInputLayout) obj).getEditText().requestLayout();
                return;
            case 3:
                TvArtistMosaicView.startBitmapFadeIn((TvArtistMosaicView) obj);
                return;
            case 4:
                TvChatOverlay.showErrorToast((String) obj);
                return;
            case 5:
                TvChatOverlay.addIncomingMessage((ChatMessage) obj);
                return;
            case 6:
                VideoFileRenderer.b((VideoFileRenderer) obj);
                return;
            case 7:
                WelcomeSuccessActivity welcomeSuccessActivity = (WelcomeSuccessActivity) obj;
                // Starts MainActivity and then finishes this activity, so the back button does not
                // return to the welcome screen.
                welcomeSuccessActivity.startActivity(new Intent(welcomeSuccessActivity, MainActivity.class));
                welcomeSuccessActivity.finish();
                welcomeSuccessActivity.overridePendingTransition(17432576, 17432577);
                return;
            default:
                SongRepository songRepository = (SongRepository) obj;
                // Fails fast with NullPointerException if the repository is null.
                songRepository.getClass();
                NoBackupDatabaseFactory factory = new NoBackupDatabaseFactory(songRepository);
                ((EventStore) songRepository.d).u(factory);
                return;
        }
    }
}
