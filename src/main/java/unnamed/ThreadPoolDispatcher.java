/*
 * Coroutine dispatcher that sends every task to the shared default scheduler, tagged as a
 * blocking-context task, and ignores the coroutine context.
 */
package unnamed;

public final class ThreadPoolDispatcher extends Dispatcher {
    public static final ThreadPoolDispatcher INSTANCE = new ThreadPoolDispatcher();

    @Override
    public final void dispatch(CoroutineContext coroutineContext, Runnable runnable) {
        CoroutineContext3.defaultScheduler.scheduler.dispatch(runnable, SchedulerTasks.BLOCKING_CONTEXT, false);
    }

    @Override
    public final void dispatchYield(CoroutineContext coroutineContext, Runnable runnable) {
        // Differs from dispatch only in passing true as the scheduler call's last argument.
        CoroutineContext3.defaultScheduler.scheduler.dispatch(runnable, SchedulerTasks.BLOCKING_CONTEXT, true);
    }

    @Override
    public final Dispatcher limitedTo(int i) {
        // The limit goes through ParallelismChecks before the pool-size comparison is made.
        ParallelismChecks.validate(i);
        // a limit at or above the pool size restricts nothing
        if (i >= SchedulerTasks.MAX_POOL_SIZE) {
            return this;
        }
        return super.limitedTo(i);
    }
}
