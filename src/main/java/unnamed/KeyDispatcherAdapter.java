/*
 * Adapts t3 to Qw by passing each key event to owner.f and returning its result unchanged.
 */
package unnamed;

import android.view.KeyEvent;

public final class KeyDispatcherAdapter implements Qw {
    public final t3 owner;

    public KeyDispatcherAdapter(t3 dialog) {
        this.owner = dialog;
    }

    @Override
    public final boolean superDispatchKeyEvent(KeyEvent keyEvent) {
        return this.owner.f(keyEvent);
    }
}
