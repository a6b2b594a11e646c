/*
 * Tells whether a Surface is a StubSurface; a null surface yields false.
 */
package unnamed;

import android.view.Surface;

public abstract class SurfaceUtil {
    public static boolean isStubSurface(Surface surface) {
        return surface instanceof StubSurface;
    }
}
