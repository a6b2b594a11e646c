/*
 * Runnable that forwards to a static RenderSynchronizer method on the held synchronizer: kind 0
 * runs runQueuedUpdate, and any other kind runs runQueuedRender.
 */
package unnamed;

import org.webrtc.RenderSynchronizer;

public final class RenderSynchronizerRunnable implements Runnable {
    public final int kind;
    public final RenderSynchronizer synchronizer;

    public RenderSynchronizerRunnable(RenderSynchronizer renderSynchronizer, int kind) {
        // The kind is not validated, so only 0 behaves differently from every other value.
        this.kind = kind;
        this.synchronizer = renderSynchronizer;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                RenderSynchronizer.runQueuedUpdate(this.synchronizer);
                return;
            default:
                RenderSynchronizer.runQueuedRender(this.synchronizer);
                return;
        }
    }
}
