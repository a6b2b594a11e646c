/*
 * Runs one of four static SurfaceTextureHelper methods on the stored helper, chosen by the taskId
 * fixed at construction. Each call site can then pass its own action as a Runnable.
 */
package unnamed;

import org.webrtc.SurfaceTextureHelper;

public final class SurfaceTextureTask implements Runnable {
    public final int taskId;
    public final SurfaceTextureHelper helper;

    public SurfaceTextureTask(SurfaceTextureHelper surfaceTextureHelper, int taskId) {
        this.taskId = taskId;
        this.helper = surfaceTextureHelper;
    }

    @Override
    public final void run() {
        switch (this.taskId) {
            case 0:
                SurfaceTextureHelper.c(this.helper);
                return;
            case 1:
                SurfaceTextureHelper.b(this.helper);
                return;
            case 2:
                SurfaceTextureHelper.a(this.helper);
                return;
            default:
                // Any id other than 0, 1 or 2 runs g, so an unexpected id still calls a helper
                // method.
                SurfaceTextureHelper.g(this.helper);
                return;
        }
    }
}
