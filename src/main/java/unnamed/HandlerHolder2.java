/*
 * Mutable holder pairing a Handler with an arbitrary payload object.
 */
package unnamed;

import android.os.Handler;

public final class HandlerHolder2 {
    public Handler handler;
    public Object payload;
}
