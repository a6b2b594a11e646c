/*
 * Continuation that resumes ArenaSessionHandler.runSuspend: it stores the incoming result, marks
 * itself as resumed and reruns the suspend function with itself. A completed value is wrapped in a
 * ResultHolder.
 */
package unnamed;

import kotlin.coroutines.intrinsics.CoroutineSingletons;

public final class SuspendContinuation extends Continuation2 {

    public Object result;
    public int continuationLabel;
    public final ArenaSessionHandler owner;

    public SuspendContinuation(ArenaSessionHandler handler, Continuation2 continuation) {
        super(continuation);
        this.owner = handler;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Setting the sign bit of the label follows the Kotlin state-machine convention that tells
        // the suspend function this continuation is being resumed.
        this.continuationLabel |= 0x80000000;
        Object result = ArenaSessionHandler.runSuspend(this.owner, this);
        
        // The suspended marker passes through unwrapped, so the caller knows execution has paused
        // again.
        if (result == CoroutineSingletons.COROUTINE_SUSPENDED) {
            return result;
        }
        return new ResultHolder(result);
    }
}
