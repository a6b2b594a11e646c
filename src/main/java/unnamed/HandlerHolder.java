/*
 * Mutable pair of an Android Handler and a token object, with no behavior.
 */
package unnamed;

import android.os.Handler;

public final class HandlerHolder {
    public Handler mHandler;
    public Object mToken;
}
