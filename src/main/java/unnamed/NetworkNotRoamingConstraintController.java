/*
 * Constraint controller over network state: it applies only to work specs whose field j.a equals
 * 4. c returns true unless the state has both a and d set.
 */
package unnamed;

import androidx.work.impl.model.WorkSpec;

public final class NetworkNotRoamingConstraintController extends ye {
    public final int trackerId;

    static {
        Nc.q(Yy.f("NetworkNotRoamingCtrlr"), "tagWithPrefix(\"NetworkNotRoamingCtrlr\")");
    }

    public NetworkNotRoamingConstraintController(Le tracker) {
        super(tracker);
        Nc.r(tracker, "tracker");
        // Constant value returned by a() for every instance.
        this.trackerId = 7;
    }

    @Override // unnamed.ye
    public int a() {
        return this.trackerId;
    }

    @Override // unnamed.ye
    public boolean b(WorkSpec workSpec) {
        return workSpec.j.a == 4;
    }

    @Override // unnamed.ye
    public boolean c(Object obj) {
        LK networkState = (LK) obj;
        Nc.r(networkState, "value");
        return (networkState.a && networkState.d) ? false : true;
    }
}
