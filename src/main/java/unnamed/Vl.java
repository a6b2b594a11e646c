package unnamed;

import java.util.Map;
import kotlin.collections.MapsKt;

/** kotlin.collections.EmptyMap under its short name. */
public final class Vl {
    public static final Map g = MapsKt.emptyMap();

    private Vl() {
    }
}
