/*
 * Pairs a view with a map of captured values and a list of targets, with equality based on the
 * view's identity and the map's contents.
 */
package unnamed;

import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;

public final class TransitionValues {
    public final HashMap values = new HashMap();
    public final View view;
    public final ArrayList targets = new ArrayList();

    public TransitionValues(View view) {
        this.view = view;
    }

    public final boolean equals(Object obj) {
        // targets is left out of both equality and the hash, so two instances with different
        // targets can be equal.
        if ((obj instanceof TransitionValues) && this.view == ((TransitionValues) obj).view && this.values.equals(((TransitionValues) obj).values)) {
            return true;
        }
        return false;
    }

    public final int hashCode() {
        return this.values.hashCode() + (this.view.hashCode() * 31);
    }

    public final String toString() {
        StringBuilder sbO = LogUtil.o("TransitionValues@" + Integer.toHexString(hashCode()) + ":\n", "    view = ");
        sbO.append(this.view);
        sbO.append("\n");
        String strI = StringUtils.i(sbO.toString(), "    values:");
        // Each map entry adds one line indented by four spaces.
        for (String str : (java.util.Set<String>) this.values.keySet()) {
            strI = strI + "    " + str + ": " + this.values.get(str) + "\n";
        }
        return strI;
    }
}
