/*
 * Runnable that removes a client connection from the owner's connection map and unlinks it as a
 * death recipient, so it is no longer notified if the binder dies. The map key is the binder of
 * the messenger in holder. kind picks which binder is unlinked, and every kind other than 0 takes
 * the default branch.
 */
package unnamed;

import android.os.IBinder;
import android.os.Messenger;

public final class ConnectionCleanupTask implements Runnable {
    public final int kind;
    public final ActivityHolder holder;
    public final StubReference owner;

    public ConnectionCleanupTask(StubReference owner, ActivityHolder holder, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.holder = holder;
    }

    @Override
    public final void run() {
        IBinder binder;
        switch (this.kind) {
            case 0:
                // Unlinks through the binder of the connection's own callback messenger.
                binder = ((Messenger) this.holder.value).getBinder();
                // Removing the entry comes first, so an entry that is missing because it was
                // already removed or never added makes the task do nothing.
                ClientConnection connection = (ClientConnection) this.owner.stub.mConnections.remove(binder);
                if (connection != null) {
                    ((Messenger) connection.callback.value).getBinder().unlinkToDeath(connection, 0);
                    return;
                }
                return;
            default:
                binder = ((Messenger) this.holder.value).getBinder();
                ClientConnection connection2 = (ClientConnection) this.owner.stub.mConnections.remove(binder);
                if (connection2 != null) {
                    // Here the death link is dropped on the same binder that served as the map
                    // key.
                    binder.unlinkToDeath(connection2, 0);
                    return;
                }
                return;
        }
    }
}
