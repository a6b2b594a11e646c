/*
 * Runs a dispatched continuation. run takes the delegate from c() and reads the task's state
 * through g(). It then resumes the continuation with one of three things: a cancellation cause,
 * the exception that d() extracts, or the value that e() maps. Subclasses supply c, g and b, and
 * may override the e and d hooks. A throwable from that step, and one from the closing
 * task-context access, both go to handleFatalException, which reports them against the context of
 * c().
 */
package unnamed

import java.util.concurrent.CancellationException

/**
 * i is passed to Nc.R in run to decide whether a cancellation element is looked up in the context.
 */
abstract class DispatchedTask<in T>(
    @JvmField public var i: Int
) : R20(0L, X20.g) {

    public abstract fun c(): sf

    /**
     * By default the state itself is the resume value.
     */
    public open fun e(state: Any?): Any? = state

    /**
     * The failure is the field a of a vd state; any other state, including null, means no
     * exception.
     */
    public open fun d(state: Any?): Throwable? =
        (state as? vd)?.a

    public abstract fun g(): Any?

    public abstract fun b(context: Any?, cause: CancellationException)

    /**
     * Does nothing when both are null. When both are set, both go to cv.g and the first is kept as
     * the cause, so (A, B) reports A wrapped in a Vf.
     */
    public fun handleFatalException(exception: Throwable?, finallyException: Throwable?) {
        if (exception == null && finallyException == null) return
        if (exception != null && finallyException != null) {
            cv.g(exception, finallyException)
        }
        val cause = exception ?: finallyException!!
        val reason = Vf("Fatal exception in coroutines machinery for $this. " + "Please read KDoc to 'handleFatalException' method and report this incident to maintainers",
            cause)
        cS.y(c().context, reason)
    }

    override fun run() {
        val taskContext = this.h
        var fatalException: Throwable? = null
        try {
            val delegate = c() as Sj<T>
            val continuation = delegate.k
            val exception: Throwable?
            val state: Any?
            val closed: Av?
            val context = continuation.context
            // The value returned here is handed back to w60.Y in the finally block, unless
            // isFailed is non-null and its V() returns false.
            val oldValue = w60.f0(context, delegate.m)
            val isFailed = if (oldValue !== w60.l) {
                Nc.w0(continuation, context, oldValue)
            } else {
                null
            }
            try {
                state = g()
                exception = d(state)
                /*
                 * Check whether continuation was originally resumed with an exception or not.
                 * In case of exceptional completion with resumeMode that supports cancellation
                 * we check whether we have actually cancelled it. If later was the case, we artificially
                 * replace "exception" value with the CancellationException that corresponds to them.
                 */
                closed = if (exception == null && Nc.R(i)) {
                    continuation.context.z(ml.k) as Av?
                } else {
                    null
                }
                when {
                    // closed is only non-null when no exception was found, so this branch and the
                    // next never overlap. A found element whose a() is false triggers b with the
                    // state and its s() cause. The continuation is then resumed with that cause
                    // instead of the value.
                    closed != null && !closed.a() -> {
                        val cause = (closed as Lv).s()
                        b(state, cause)
                        continuation.resumeWith(T9.O(cause))
                    }
                    exception != null -> {
                        continuation.resumeWith(T9.O(exception))
                    }
                    else -> {
                        continuation.resumeWith(e(state))
                    }
                }
            } finally {
                if (isFailed == null || isFailed.V()) {
                    w60.Y(context, oldValue)
                }
            }
        } catch (e: Throwable) {
            // The throwable is kept rather than rethrown, so the task-context access below still
            // runs.
            fatalException = e
        }
        var result: Any? = Unit
        // fails only when the task context is missing
        try {
            taskContext.javaClass
        } catch (e: Throwable) {
            result = T9.O(e)
        }
        // The second argument is derived by vU.a from result, which stays Unit unless the access
        // above threw.
        handleFatalException(fatalException, vU.a(result))
    }
}
