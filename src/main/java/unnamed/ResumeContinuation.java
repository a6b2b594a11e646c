/*
 * Continuation object for PlaylistRepository.getPlaylistSongs. It stores the resumed result and
 * label, then re-enters that method with itself.
 */
package unnamed;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ResumeContinuation extends ContinuationImpl {
    public int label;
    public Object result;
    public final PlaylistRepository owner;

    public ResumeContinuation(PlaylistRepository outer, ContinuationImpl completion) {
        super(completion);
        this.owner = outer;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Sign bit marks a resumed call
        this.label |= Integer.MIN_VALUE;
        // Each resume passes a fixed 0L as the first argument, whatever was passed on the first
        // call.
        return owner.getPlaylistSongs(0L, this);
    }
}
