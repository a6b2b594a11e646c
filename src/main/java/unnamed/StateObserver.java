/*
 * Tracks whether one reader is active. Each real change moves the owner's observerCount by plus or
 * minus one, and turning it on notifies the owner. Setting the value it already has does nothing.
 * order starts at -1.
 */
package unnamed;

public final class StateObserver {
    public final ReaderSlot node;
    public final TrackingScope owner;
    public boolean active;
    public int order;

    public StateObserver(TrackingScope trackingScope, ReaderSlot slot) {
        this.owner = trackingScope;
        this.order = -1;
        this.node = slot;
    }

    public final void setActive(boolean newActive) {
        if (newActive == this.active) {
            return;
        }
        this.active = newActive;
        int observerCountDelta = newActive ? 1 : -1;
        TrackingScope token = this.owner;
        int observerCount = token.observerCount;
        token.observerCount = observerCount + observerCountDelta;
        // The updating flag keeps a nested call from starting a second loop while one is already
        // re-reading the count.
        if (!token.updating) {
            token.updating = true;
            try {
                // Re-read the count until it no longer changes.
                int count;
                while (observerCount != (count = token.observerCount)) {
                    observerCount = count;
                }
            } finally {
                token.updating = false;
            }
        }
        if (this.active) {
            token.onObserverActivated(this);
        }
    }
}
