/*
 * Disposing removes every pending post of the task from the host's handler; a run already in
 * progress is not stopped.
 */
package unnamed;

public final class RemoveCallbackDisposable implements bk {
    public final HandlerTask task;
    public final CoroutineContext2 host;

    public RemoveCallbackDisposable(CoroutineContext2 coroutineContext2, HandlerTask mainCoroutineDispatcher) {
        this.host = coroutineContext2;
        this.task = mainCoroutineDispatcher;
    }

    public final void dispose() {
        this.host.handler.removeCallbacks(this.task);
    }
}
