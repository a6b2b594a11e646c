/*
 * Continuation frame for a suspending MusicSyncController.execute call; tag, result and label hold
 * its state between suspensions, and each resumption stores the resumed value in result and
 * re-enters execute with this frame.
 */
package unnamed;

public final class SuspendCallFrame extends SuspendFrame {
    public String tag;
    public Object result;
    public int label;
    public final MusicSyncController delegate;

    public SuspendCallFrame(MusicSyncController musicSyncController, SuspendFrame continuation) {
        super(continuation);
        this.delegate = musicSyncController;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // mark the frame as resumed before re-entering the suspending call
        this.label |= Integer.MIN_VALUE;
        return this.delegate.execute(null, this);
    }
}
