package unnamed;

import com.fenbenor.app.network.SigisRepository;

/**
 * kind picks how argument and delegate are cast. Kind 0 needs a D00 delegate and a
 * ConnectionStateContinuation argument. Any other kind needs a SigisRepository argument. A
 * mismatch throws ClassCastException.
 */
public final class SuspendAdapter2 implements Flow2 {
    public final int kind;
    public final pY delegate;
    public final Object argument;

    public SuspendAdapter2(pY delegate, Object argument, int kind) {
        this.kind = kind;
        this.delegate = delegate;
        this.argument = argument;
    }

    @Override // unnamed.Flow2
    public final Object invoke(FlowCollector flowCollector, Continuation continuation) {
        Unit unit = Unit.a;
        switch (this.kind) {
            case 0:
                EmitDispatcher emitDispatcher = new EmitDispatcher(flowCollector, 0, (ConnectionStateContinuation) this.argument);
                Object result = ((D00) this.delegate).a(emitDispatcher, continuation);
                // The suspension marker must be returned unchanged so the caller suspends. Only on
                // completion is Unit returned.
                return result == CoroutineSingletons.COROUTINE_SUSPENDED ? result : unit;
            default:
                EmitDispatcher repositoryDispatcher = new EmitDispatcher(flowCollector, 3, (SigisRepository) this.argument);
                Object repositoryResult = this.delegate.a(repositoryDispatcher, continuation);
                return repositoryResult == CoroutineSingletons.COROUTINE_SUSPENDED ? repositoryResult : unit;
        }
    }
}
