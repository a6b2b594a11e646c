/*
 * Holds one fragment operation: the target fragment, an index, four animation values and two
 * lifecycle states. Both states start as RESUMED when it is built with a fragment.
 */
package unnamed;

public final class FragmentOp {
    public androidx.fragment.app.i fragment;
    public gx maxLifecycleState;
    public int popEnterAnim;
    public int popExitAnim;
    public int enterAnim;
    public int exitAnim;
    public int index;
    public gx currentLifecycleState;

    public FragmentOp(androidx.fragment.app.i fragment, int index) {
        this.index = index;
        this.fragment = fragment;
        this.currentLifecycleState = gx.RESUMED;
        this.maxLifecycleState = gx.RESUMED;
    }

    /**
     * Leaves every field at its default of null or 0.
     */
    public FragmentOp() {
    }
}
