/*
 * Coroutine that passes its final state, converted by DialogUtils.T, to a wrapped continuation. i
 * routes it through Nc.o0 with Rg.w of that continuation, while j calls resumeWith directly.
 * getCallerFrame exposes the wrapped continuation when it is itself a frame.
 */
package unnamed;

public class CompletionContinuation extends q implements Sf {
    public final sf continuation;

    public CompletionContinuation(sf continuation, If coroutineContext) {
        super(coroutineContext, true);
        this.continuation = continuation;
    }

    @Override // unnamed.q
    public final boolean F() {
        return true;
    }

    @Override // unnamed.Sf
    public final Sf getCallerFrame() {
        sf continuation = this.continuation;
        // Only an Sf continuation can act as the caller frame; any other kind yields null.
        if (continuation instanceof Sf) {
            return (Sf) continuation;
        }
        return null;
    }

    @Override // unnamed.q
    public void i(Object obj) {
        Nc.o0(Rg.w(this.continuation), DialogUtils.T(obj));
    }

    @Override // unnamed.q
    public void j(Object obj) {
        this.continuation.resumeWith(DialogUtils.T(obj));
    }
}
