/*
 * Collects consecutive insert, remove or change notifications of the same kind into one pending
 * range, and forwards that range to the wrapped callback as a single call. Each incoming event
 * either extends the pending range or flushes it through dispatchPending and starts a new one.
 * Moves are never merged and always flush first. The pending range lives in the public fields, and
 * callers must call dispatchPending at the end of a batch, or the last range is never delivered.
 */
package unnamed;

/**
 * A wrapper {@link UpdateCallback} which merges several sequential change notifications of the same kind into one.
 * The wrapped {@link UpdateCallback} is notified on the {@link #dispatchPending()} call.
 */
public final class UpdateBatcher implements UpdateCallback {

    /**
     * Kind of the pending notification. While it is NO_OP, position, count and payload carry no
     * meaning.
     */
    public int     mOp = NO_OP;
    public int     mPosition = -1;
    public int     mCount = -1;
    public Object  mPayload = null;

    public final   UpdateCallback       mCallback;

    /**
     * Construct a new batcher for the specified callback.
     */
    public UpdateBatcher(final UpdateCallback callback) {

        mCallback = callback;
    }

    @Override
    final public void onInserted(final int position, final int count) {

        // Merges when the new insert starts inside the pending range or right after it. For a
        // pending range at 5 with count 3, an insert of 2 at 8 gives position 5 and count 5.
        // Position is never below mPosition here, so the min leaves mPosition unchanged.
        if ((mOp == INSERT) &&
            (position >= mPosition) && (position <= (mPosition + mCount))) {
            mCount += count;
            mPosition = Math.min(position, mPosition);
        } else {
            dispatchPending();
            mPosition = position;
            mCount = count;
            mOp = INSERT;
        }
    }

    @Override
    final public void onRemoved(final int position, final int count) {

        // Merges when the new removal ends at or covers the pending start. A pending range at 5
        // with count 2, plus a removal of 2 at 3, gives position 3 and count 4.
        if ((mOp == REMOVE) &&
            (mPosition >= position) && (mPosition <= (position + count))) {
            mCount += count;
            mPosition = position;
        } else {
            dispatchPending();
            mPosition = position;
            mCount = count;
            mOp = REMOVE;
        }
    }

    @Override
    final public void onMoved(final int fromPosition, final int toPosition) {
        // Flushing first keeps the forwarded events in their original order.
        dispatchPending();
        mCallback.onMoved(fromPosition, toPosition);
    }

    @Override
    final public void onChanged(final int position, final int count, final Object payload) {

        // Merges overlapping or touching ranges only when the payload is the same object, compared
        // by reference. A pending range at 10 with count 4, plus a change at 12 with count 5,
        // gives position 10 and count 7.
        if ((mOp == CHANGE) &&
            (position <= (mPosition + mCount)) && ((position + count) >= mPosition) &&
            (mPayload == payload)) {

            final int minPosition = Math.min(position, mPosition);
            final int maxPosition = Math.max(position + count, mPosition + mCount);
            mPosition = minPosition;
            mCount = maxPosition - minPosition;
        } else {
            dispatchPending();
            mPosition = position;
            mCount = count;
            mPayload = payload;
            mOp = CHANGE;
        }
    }

    /**
     * This method must be called on every end of sequential change notifications
     * and can be called at any other moment as well.
     */
    public final void dispatchPending() {

        if (mOp == NO_OP) {
            return;
        }

        switch (mOp) {
            case INSERT:
                mCallback.onInserted(mPosition, mCount);
                break;
            case REMOVE:
                mCallback.onRemoved(mPosition, mCount);
                break;
            case CHANGE:
                mCallback.onChanged(mPosition, mCount, mPayload);
                break;
        }
        // Clearing the payload drops its reference. Position and count are left as they are and
        // are ignored until the next event sets them.
        mPayload = null;
        mOp = NO_OP;
    }

    private static final int NO_OP = 0;
    private static final int INSERT = 1;
    private static final int REMOVE = 2;
    private static final int CHANGE = 3;
}
