package unnamed;

import java.util.Map;
import kotlin.Pair;
import kotlin.collections.MapsKt;

/** kotlin.collections.MapsKt under its short names. */
public final class DE {
    private DE() {
    }

    /** mapOf(Pair). */
    public static <K, V> Map<K, V> g0(Pair<? extends K, ? extends V> pair) {
        return MapsKt.mapOf(pair);
    }
}
