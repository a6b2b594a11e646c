/*
 * Holds the state for one suspended ProfileSync.sync call. Resuming it stores the result, marks
 * the label, and re-enters sync with this same object so that it can continue.
 */
package unnamed;

import android.content.Context;

public final class SuspendContinuation4 extends ContinuationImpl {
    public final ProfileSync owner;
    public Context context;
    public int spilledInt;
    public Object result;
    public int label;

    public SuspendContinuation4(ProfileSync profileSync, ContinuationImpl continuationImpl) {
        super(continuationImpl);
        this.owner = profileSync;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Sign bit marks the continuation as resumed
        this.label |= Integer.MIN_VALUE;
        return this.owner.sync(null, this);
    }
}
