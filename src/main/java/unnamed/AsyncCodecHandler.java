/*
 * Holds a MediaCodec, its HandlerThread and a handler, along with a static pool of reusable T5
 * messages. obtainMessage takes a pooled instance while holding the pool's lock, or creates a new
 * one when the pool is empty. When started is true, stopAndAwait clears the handler's queued
 * callbacks and messages, calls a() on the completion object and posts message 2. It then blocks
 * the caller until that object's field a becomes true.
 */
package unnamed;

import android.media.MediaCodec;
import android.os.Handler;
import android.os.HandlerThread;

import java.util.ArrayDeque;
import java.util.concurrent.atomic.AtomicReference;

public final class AsyncCodecHandler {
    public static final ArrayDeque<T5> messagePool = new ArrayDeque<>();
    public static final Object poolLock = new Object();
    public final MediaCodec codec;
    public final de completion;
    public final AtomicReference pendingException;
    public final HandlerThread thread;
    public Y1 handler;
    public boolean started;
    public AsyncCodecHandler(MediaCodec codec, HandlerThread thread) {
        this.codec = codec;
        this.thread = thread;
        this.completion = new de();
        this.pendingException = new AtomicReference<>();
    }
    public static T5 obtainMessage() {
        ArrayDeque<T5> arrayDeque = messagePool;
        synchronized (arrayDeque) {
            if (!arrayDeque.isEmpty()) {
                return arrayDeque.removeFirst();
            } else  {
                return new T5();
            }
        }
    }
    public void stopAndAwait() {
        if (started) {
            try {
                Handler delegate = handler;
                delegate.removeCallbacksAndMessages(null);
                de signal = this.completion;
                signal.a();
                Handler delegate2 = this.handler;
                delegate2.obtainMessage(2).sendToTarget();
                // Blocks until the handler thread opens the signal again
                synchronized (signal) {
                    while (!signal.a) {
                        // wait() is inside a loop so a spurious wakeup rechecks the flag. It must
                        // be called while holding signal's monitor, which the synchronized block
                        // provides.
                        signal.wait();
                    }
                }
            } catch (InterruptedException e) {
                // The interrupt flag is restored before wrapping, so code further up still sees
                // the interruption.
                Thread.currentThread().interrupt();
                throw new IllegalStateException(e);
            }
        }
    }
}
