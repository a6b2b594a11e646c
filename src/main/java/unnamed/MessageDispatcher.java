/*
 * Wraps a Handler and keeps a static, shared pool of MessagePoolEntry objects, created with
 * capacity 50. obtain takes the last pooled entry under the pool's lock, or makes a new one when
 * the pool is empty. obtainMessage fills that entry with a handler message. post and
 * sendEmptyMessage pass straight to the handler.
 */
package unnamed;

import android.os.Handler;

import java.util.ArrayList;

public final class MessageDispatcher {
    public static final ArrayList messagePool = new ArrayList(50);
    public final Handler handler;

    public MessageDispatcher(Handler handler) {
        this.handler = handler;
    }

    public static MessagePoolEntry obtain() {
        ArrayList pool = messagePool;
        synchronized (pool) {
            if (pool.isEmpty()) {
                return new MessagePoolEntry();
            }
            // Taking from the end avoids shifting the remaining elements.
            return (MessagePoolEntry) pool.remove(pool.size() - 1);
        }
    }

    public final MessagePoolEntry obtainMessage(int i, Object obj) {
        MessagePoolEntry obtain = obtain();
        obtain.message = this.handler.obtainMessage(i, obj);
        return obtain;
    }

    public final boolean post(Runnable runnable) {
        return this.handler.post(runnable);
    }

    public final boolean sendEmptyMessage(int i) {
        return this.handler.sendEmptyMessage(i);
    }
}
