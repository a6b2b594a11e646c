/*
 * A delayed task whose long is passed to ObservableImpl. When run, it resumes its ContinuationTask
 * on the owning LoopDispatcher, and its toString appends the action to the parent's text.
 */
package unnamed;

public final class ScheduledAction extends ObservableImpl {
    public final LoopDispatcher owner;
    public final ContinuationTask action;

    public ScheduledAction(LoopDispatcher owner, long j, ContinuationTask action) {
        super(j);
        this.owner = owner;
        this.action = action;
    }

    @Override
    public final void run() {
        this.action.resumeOn(this.owner);
    }

    @Override
    public final String toString() {
        return super.toString() + this.action;
    }
}
