/*
 * Holds a cancellation flag and an optional CancellationException. Two shared instances with no
 * exception are created at class load, unless BuildFlags.noSharedInstances is set, in which case
 * both stay null.
 */
package unnamed;

import java.util.concurrent.CancellationException;

public final class Cancellation {
    public static Cancellation uncancelled;
    public static Cancellation cancelled;
    public final boolean isCancelled;
    public final CancellationException exception;

    static {
        if (BuildFlags.noSharedInstances) {
            uncancelled = null;
            cancelled = null;
        } else {
            uncancelled = new Cancellation(false, null);
            cancelled = new Cancellation(true, null);
        }
    }

    public Cancellation(boolean isCancelled, CancellationException exception) {
        this.isCancelled = isCancelled;
        this.exception = exception;
    }
}
