/*
 * Holds one connected client's package name, uid, pid, extras and callback for an owning media
 * service, plus a map of pending callbacks. It also listens for the client's binder dying, and
 * hands that event to the owner's handler.
 */
package unnamed;

import android.os.Bundle;
import android.os.IBinder;

import java.util.HashMap;

public final class ClientConnection implements IBinder.DeathRecipient {
    public final ActivityHolder callback;
    public final ClientInfo clientInfo;
    public final Bundle extras;
    public RouteArgs listener;
    public final MediaServiceBase owner;
    public final HashMap pendingCallbacks;
    public final int pid;
    public final String packageName;
    public final int uid;

    public ClientConnection(
            MediaServiceBase owner,
            String packageName,
            int uid,
            int pid,
            Bundle extras,
            ActivityHolder callback) {
        this.owner = owner;
        this.pendingCallbacks = new HashMap();
        this.packageName = packageName;
        this.uid = uid;
        this.pid = pid;
        // ClientInfo is built from the same three identity values, so it always matches the
        // packageName, uid and pid fields.
        this.clientInfo = new ClientInfo(packageName, uid, pid);
        this.extras = extras;
        this.callback = callback;
    }

    @Override
    public final void binderDied() {
        // binderDied arrives on a binder thread, so the reaction is queued on the owner's handler
        // and runs after work already posted there.
        this.owner.mHandler.post(new TaskRunnable(this, 0));
    }
}
