/*
 * Lifecycle listener whose type field decides how the target reacts to events. Type 0 releases a
 * ResourceOwner when ON_DESTROY arrives. Any other type keeps a VisibilityHost's started flag in
 * step with ON_START and ON_STOP.
 */
package unnamed;

public final class LifecycleObserverAdapter implements LifecycleStateListener {
    /**
     * 0 selects the ResourceOwner branch; any other value selects the VisibilityHost branch.
     */
    public final int type;
    public final Object target;

    public LifecycleObserverAdapter(Object obj, int i) {
        this.type = i;
        this.target = obj;
    }

    @Override // unnamed.LifecycleStateListener
    public final void onStateChanged(LifecycleOwner lifecycleOwner, LifecycleEvent event) {
        switch (this.type) {
            case 0:
                // Only ON_DESTROY releases the owner; every other event just casts the target.
                if (event == LifecycleEvent.ON_DESTROY) {
                    ((ResourceOwner) this.target).release();
                    break;
                } else {
                    ((ResourceOwner) this.target).getClass();
                    break;
                }
            default:
                VisibilityHost host = (VisibilityHost) this.target;
                // Throws at once if the target is null, before any event is checked.
                Intrinsics.checkNotNullParameter(host, "this$0");
                if (event == LifecycleEvent.ON_START) {
                    host.started = true;
                    break;
                } else if (event == LifecycleEvent.ON_STOP) {
                    host.started = false;
                    break;
                }
                break;
        }
    }
}
