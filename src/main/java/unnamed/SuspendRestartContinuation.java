/*
 * Resume point for AppUtils.handlePlaylistEvent: it keeps the resume result, label and key, and
 * invokeSuspend re-enters that method with null arguments and this object as the continuation.
 */
package unnamed;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class SuspendRestartContinuation extends ContinuationImpl {
    public String key;
    public Object result;
    public int label;
    public final AppUtils owner;

    public SuspendRestartContinuation(AppUtils appUtils, ContinuationImpl continuation) {
        super(continuation);
        this.owner = appUtils;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Sets only the sign bit, leaving label's low bits unchanged.
        this.label |= Integer.MIN_VALUE;
        return this.owner.handlePlaylistEvent(null, null, null, this);
    }
}
