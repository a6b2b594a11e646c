package unnamed;

public class SuspendingHandler extends q implements Yi {
    /**
     * Returns the completed value, suspending until this job finishes. A job that failed rethrows
     * its exception.
     */
    public final Object await(ArityLambda continuation) {
        // Any throwable, checked or not, leaves through sneakyThrow as itself rather than wrapped
        // in a RuntimeException.
        try {
            Object result;
            // The loop repeats only when P(o) is negative. Every other path breaks or throws.
            while (true) {
                Object o = y();
                // A state that is not a Gu ends the wait at once. A vd has its field a thrown, and
                // anything else is unwrapped by cv.l0.
                if (!(o instanceof Gu)) {
                    if (o instanceof vd) {
                        throw ((vd) o).a;
                    }
                    result = cv.l0(o);
                    break;
                }
                // the state changed while starting; read it again
                if (P(o) < 0) {
                    continue;
                }
                Ca awaiter = new Hv(Rg.w(continuation), this);
                awaiter.p();
                bk handle = E(false, true, new ck(awaiter, 2));
                awaiter.r(new ua(handle, 1));
                result = awaiter.o();
                break;
            }

            Rf coroutineSingletons = Rf.COROUTINE_SUSPENDED;
            return result;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public SuspendingHandler(If coroutineContext, boolean z) {
        super(coroutineContext, z);
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
