package unnamed;

import java.util.Set;
import kotlin.collections.SetsKt;

/** kotlin.collections.EmptySet under another name. */
public final class EmptySetHolder {
    public static final Set INSTANCE = SetsKt.emptySet();
    public static final Set EMPTY = INSTANCE;

    private EmptySetHolder() {
    }
}
