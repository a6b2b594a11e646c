/*
 * Abstract source of a current lifecycle state with observer registration, plus an atomic slot for
 * a callback reference.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReference;

public abstract class LifecycleSource {
    public final AtomicReference callbackRef = new AtomicReference();

    public abstract gx getCurrentState();

    public abstract void addObserver(px callback);

    public abstract void removeObserver(px callback);
}
