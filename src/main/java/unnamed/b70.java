package unnamed;

import kotlin.Unit;

/** kotlin.Unit.INSTANCE under its short name. */
public final class b70 {
    public static final Unit a = Unit.INSTANCE;

    private b70() {
    }
}
