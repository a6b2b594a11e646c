/*
 * Computes a value once on the first getValue and caches it. It uses double-checked locking on
 * itself, with PlaylistRepository.p as the not-yet-set marker.
 */
package unnamed;

import java.io.Serializable;

public final class SynchronizedLazy implements Zw, Serializable {
    /**
     * Volatile, so the unlocked read in getValue sees a value written under the lock by another
     * thread.
     */
    public volatile Object cachedValue;
    public Callback2 initializer;
    public final Object lock;

    public SynchronizedLazy(Callback2 initializer) {
        this.initializer = initializer;
        this.cachedValue = PlaylistRepository.p;
        this.lock = this;
    }

    @Override // unnamed.Zw
    public final Object getValue() {
        Object value;
        Object current = this.cachedValue;
        PlaylistRepository uninitialized = PlaylistRepository.p;
        if (current != uninitialized) {
            return current;
        }
        synchronized (this.lock) {
            value = this.cachedValue;
            // Checked again under the lock, because another thread may have finished initializing
            // between the first read and entering the block.
            if (value == uninitialized) {
                Callback2 callback = this.initializer;
                Intrinsics.o(callback);
                value = callback.invoke();
                this.cachedValue = value;
                // The initializer is dropped after its single use, so a later call never runs it
                // twice.
                this.initializer = null;
            }
        }
        return value;
    }

    @Override
    public final String toString() {
        // Reading the value here does not trigger initialization; before the first getValue a
        // fixed message is printed.
        return this.cachedValue != PlaylistRepository.p ? String.valueOf(getValue()) : "Lazy value not initialized yet.";
    }
}
