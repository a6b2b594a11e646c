/*
 * A Flow that passes collection on to a shared flow. It wraps the downstream collector in an
 * EmitDispatcher built from a mode number and the stored argument, so each value the delegate
 * emits goes through that dispatcher.
 */
package unnamed;
import kotlinx.coroutines.flow.FlowCollector;
import kotlinx.coroutines.flow.Flow;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlinx.coroutines.flow.SharedFlow;
import kotlin.Unit;
import kotlin.coroutines.Continuation;

import com.fenbenor.app.network.SigisRepository;

/**
 * kind picks how argument and delegate are cast. Kind 0 needs a StateFlow delegate and a
 * ConnectionStateContinuation argument. Any other kind needs a SigisRepository argument. A
 * mismatch throws ClassCastException.
 */
public final class SuspendAdapter2 implements Flow {
    public final int kind;
    public final SharedFlow delegate;
    public final Object argument;

    public SuspendAdapter2(SharedFlow delegate, Object argument, int kind) {
        this.kind = kind;
        this.delegate = delegate;
        this.argument = argument;
    }

    @Override
    public final Object collect(FlowCollector flowCollector, Continuation continuation) {
        Unit unit = Unit.INSTANCE;
        switch (this.kind) {
            case 0:
                // Kind 0 builds the dispatcher with mode 0; every other kind uses mode 3.
                EmitDispatcher emitDispatcher = new EmitDispatcher(flowCollector, 0, (ConnectionStateContinuation) this.argument);
                Object result = this.delegate.collect(emitDispatcher, continuation);
                // A suspended collect passes COROUTINE_SUSPENDED back to the caller so the
                // coroutine machinery can resume it later. Any other outcome is reported as Unit,
                // whatever the delegate returned.
                return result == CoroutineSingletons.COROUTINE_SUSPENDED ? result : unit;
            default:
                EmitDispatcher repositoryDispatcher = new EmitDispatcher(flowCollector, 3, (SigisRepository) this.argument);
                Object repositoryResult = this.delegate.collect(repositoryDispatcher, continuation);
                return repositoryResult == CoroutineSingletons.COROUTINE_SUSPENDED ? repositoryResult : unit;
        }
    }
}
