/*
 * Overrides o to return k's result for the same throwable, and passes both constructor arguments
 * straight to the superclass.
 */
package unnamed;

public final class RetryFilter extends JV {
    @Override
    public final boolean o(Throwable th) {
        return k(th);
    }

    public RetryFilter(sf continuation, If coroutineContext) {
        super(continuation, coroutineContext);
    }
}
