/*
 * Static forwarders to MapsKt.mapOf. Each builds a read-only map from the given pairs; with the
 * array forms, a later pair replaces an earlier one that has the same key.
 */
package unnamed;

import java.util.Map;
import kotlin.Pair;
import kotlin.collections.MapsKt;

/** kotlin.collections.MapsKt.mapOf under the names its callers use. */
public final class MapUtils {
    private MapUtils() {
    }

    /**
     * A single pair gives an immutable singleton map.
     */
    public static <K, V> Map<K, V> mapOf(Pair<? extends K, ? extends V> pair) {
        return MapsKt.mapOf(pair);
    }

    /** mapOf(vararg pairs), called with the array. */
    public static <K, V> Map<K, V> mapOf(Pair<? extends K, ? extends V>[] pairs) {
        return MapsKt.mapOf(pairs);
    }

    public static <K, V> Map<K, V> singletonMapOf(Pair<? extends K, ? extends V> pair) {
        return MapsKt.mapOf(pair);
    }

    /**
     * Same as the array overload, but Java callers can also list the pairs one by one.
     */
    public static <K, V> Map<K, V> mapOfAll(Pair<? extends K, ? extends V>... pairs) {
        return MapsKt.mapOf(pairs);
    }
}
