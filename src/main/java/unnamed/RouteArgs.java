/*
 * Immutable pair of a route string and the Bundle of arguments that goes with it.
 */
package unnamed;

import android.os.Bundle;

public final class RouteArgs {
    public final String route;
    public final Bundle args;

    public RouteArgs(String route, Bundle args) {
        this.route = route;
        this.args = args;
    }
}
