/*
 * Resumption state for PlaylistRepository.deletePlaylist. invokeSuspend stores the result, sets
 * the sign bit of label, and re-enters deletePlaylist with itself, passing 0L as the first
 * argument.
 */
package unnamed;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class SuspendContinuation2 extends ContinuationImpl {
    public Object result;
    public int label;
    public final PlaylistRepository owner;

    public SuspendContinuation2(PlaylistRepository playlistRepository, ContinuationImpl continuation) {
        super(continuation);
        this.owner = playlistRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.owner.deletePlaylist(0L, this);
    }
}
