/*
 * Builds coroutine scopes by forwarding to LogUtil.createScope, which takes two contexts.
 */
package unnamed;

import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.CoroutineScope;

/** CoroutineScope(SupervisorJob() + context) builders. */
public final class ScopeFactory {
    private ScopeFactory() {
    }

    public static CoroutineScope create(CoroutineContext context) {
        // Passing the one context twice lets a caller with a single context use the two-argument
        // builder.
        return LogUtil.createScope(context, context);
    }

    public static CoroutineScope createScope(CoroutineContext first, CoroutineContext second) {
        return LogUtil.createScope(first, second);
    }
}
