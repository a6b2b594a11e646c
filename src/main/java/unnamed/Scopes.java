/*
 * Builds a coroutine scope by forwarding both contexts, in order, to LogUtil.createScope.
 */
package unnamed;

import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.CoroutineScope;

/** CoroutineScope(SupervisorJob() + context) under another name. */
public final class Scopes {
    private Scopes() {
    }

    public static CoroutineScope create(CoroutineContext first, CoroutineContext second) {
        return LogUtil.createScope(first, second);
    }
}
