/*
 * Runnable that performs one fragment transition call when run: action 0 starts the fragment's
 * postponed enter transition, and any other action calls its start-transition listener hook with
 * false.
 */
package unnamed;

public final class FragmentTransitionRunnable implements Runnable {
    public final int action;
    public final androidx.fragment.app.i fragment;

    public FragmentTransitionRunnable(androidx.fragment.app.i fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        switch (this.action) {
            case 0:
                this.fragment.startPostponedEnterTransition();
                break;
            default:
                this.fragment.callStartTransitionListener(false);
                break;
        }
    }
}
