/*
 * Holds one process-wide, thread-safe listener set, shared through a static field.
 */
package unnamed;

import java.util.concurrent.CopyOnWriteArraySet;

public abstract class ListenerRegistry {
    public static final CopyOnWriteArraySet listeners = new CopyOnWriteArraySet();
}
