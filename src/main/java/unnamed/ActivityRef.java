/*
 * Holds one MainActivity reference behind the SupportBase type, fixed at construction.
 */
package unnamed;

import com.fenbenor.app.ui.MainActivity;

public final class ActivityRef implements SupportBase {
    public final MainActivity activity;

    public ActivityRef(MainActivity activity) {
        this.activity = activity;
    }
}
