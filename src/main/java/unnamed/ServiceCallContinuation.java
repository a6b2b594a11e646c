/*
 * Holds the suspended progress of PlaylistRepository.load; invokeSuspend records the result, sets
 * the sign bit of state and calls load again with this object.
 */
package unnamed;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ServiceCallContinuation extends ContinuationImpl {
    public final PlaylistRepository source;

    public PlaylistRepository owner;

    public Object result;

    public int state;

    public ServiceCallContinuation(PlaylistRepository playlistRepository, ContinuationImpl continuation) {
        super(continuation);
        this.source = playlistRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.state |= Integer.MIN_VALUE;
        // On resume, null is passed as load's first argument.
        return this.source.load(null, this);
    }
}
