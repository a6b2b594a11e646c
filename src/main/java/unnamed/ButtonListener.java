package unnamed;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * The initial action of a dialog button whose real click listener is attached right after it is
 * created (the nickname sheet's change button): it does nothing.
 */
public final class ButtonListener implements Function0<Unit> {
    public final int kind;

    public ButtonListener(int kind) {
        this.kind = kind;
    }

    @Override
    public Unit invoke() {
        return Unit.INSTANCE;
    }
}
