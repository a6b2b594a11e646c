/*
 * Work constraint controller that reports priority 7. It treats a network state as constrained
 * whenever it is not both connected and metered.
 */
package unnamed;

import androidx.work.impl.model.WorkSpec;

public final class NetworkMeteredConstraint extends ConstraintController {
    private static final String TAG = Logger2.tagWithPrefix("NetworkMeteredCtrlr");

    public final int constraintId = 7;

    public NetworkMeteredConstraint(StateTracker tracker) {
        super(tracker);
    }

    @Override
    public int getPriority() {
        return constraintId;
    }

    @Override
    public boolean isConstrained(WorkSpec workSpec) {
        // Applies only to work specs whose nested j.a value equals 5.
        return workSpec.j.a == 5;
    }

    @Override
    public boolean isConstrainedValue(Object o) {
        NetworkState value = (NetworkState) o;
        // Constrained unless connected to a metered network
        return !value.connected || !value.metered;
    }
}
