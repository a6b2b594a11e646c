/*
 * Holds one shared dispatcher, Dispatchers.IO, for blocking work in background coroutine scopes.
 */
package unnamed;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.Dispatchers;

/** The dispatcher for background scopes. */
public final class ScopeContexts {
    public static final CoroutineDispatcher background = Dispatchers.getIO();

    private ScopeContexts() {
    }
}
