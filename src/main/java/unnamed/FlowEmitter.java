/*
 * Stream that delegates collection to its StreamSource and reports every emit call as suspended.
 */
package unnamed;

public final class FlowEmitter implements SharedStream, CancellableStream {
    /**
     * Receives each collector and continuation unchanged through its collect call.
     */
    public final StreamSource source;

    public FlowEmitter(StreamSource source) {
        this.source = source;
    }

    @Override
    public final Object emit(ValueCollector collector, Continuation continuation) {
        this.source.collect(collector, continuation);
        // collecting never completes normally
        return CoroutineSingletons.COROUTINE_SUSPENDED;
    }
}
