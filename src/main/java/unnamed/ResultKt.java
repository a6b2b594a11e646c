/*
 * Static forwards to Kotlin runtime helpers; throwOnFailure and p0 make the same call, which
 * rethrows the exception held by a failed Result value.
 */
package unnamed;

import java.io.Closeable;
import kotlin.coroutines.CoroutineContext;
import kotlin.io.CloseableKt;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.Job;

/** kotlin.ResultKt, CloseableKt.closeFinally and a default-mask launch merged under one name. */
public final class ResultKt {
    private ResultKt() {
    }

    public static void throwOnFailure(Object result) {
        kotlin.ResultKt.throwOnFailure(result);
    }

    public static void p0(Object result) {
        kotlin.ResultKt.throwOnFailure(result);
    }

    public static void closeFinally(Closeable closeable, Throwable cause) {
        // Closes the resource, and when cause is non-null, any failure in close is added to cause
        // as a suppressed exception.
        CloseableKt.closeFinally(closeable, cause);
    }

    public static Job launch(CoroutineScope scope, CoroutineContext context, Function2 block, int mask) {
        return CoroutineLauncher.launch(scope, context, block, mask);
    }
}
