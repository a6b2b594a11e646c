/*
 * Resume frame for SuspendAdapter.call: resuming stores the result, sets the highest bit of label
 * and calls owner.call again with null and this frame.
 */
package unnamed;

public final class SuspendContinuation5 extends vf {
    public SuspendValue callee;
    public final SuspendAdapter owner;
    public Object result;
    public int label;

    public SuspendContinuation5(SuspendAdapter suspendAdapter, sf continuation) {
        super(continuation);
        this.owner = suspendAdapter;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.owner.call(null, this);
    }
}
