/*
 * Wraps an Android Message for reuse: after sending, the entry drops its message and returns
 * itself to MessageDispatcher's shared pool.
 */
package unnamed;

import android.os.Message;

import java.util.ArrayList;

public final class MessagePoolEntry {
    public Message message;

    public final void sendAndRecycle() {
        Message message = this.message;
        message.sendToTarget();
        recycle();
    }

    public final void recycle() {
        this.message = null;
        ArrayList arrayList = MessageDispatcher.messagePool;
        // Synchronizing on the shared list keeps concurrent recycles from overfilling it.
        synchronized (arrayList) {
            // the shared pool keeps at most 50 entries
            if (arrayList.size() < 50) {
                arrayList.add(this);
            }
        }
    }
}
