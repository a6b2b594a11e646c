/*
 * Static forwards from Java to Kotlin collection helpers. sizeOrDefault and
 * collectionSizeOrDefault are one function under two names: each returns a Collection's size, or
 * the default for any other iterable.
 */
package unnamed;

import java.util.Set;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;

/** kotlin.collections.CollectionsKt helpers under another name. */
public final class CollectionUtils {
    private CollectionUtils() {
    }

    public static int sizeOrDefault(Iterable<?> items, int defaultSize) {
        return CollectionsKt.collectionSizeOrDefault(items, defaultSize);
    }

    public static int collectionSizeOrDefault(Iterable<?> items, int defaultSize) {
        return CollectionsKt.collectionSizeOrDefault(items, defaultSize);
    }

    public static <T> Set<T> toSet(Iterable<? extends T> items) {
        // The returned set keeps the input's iteration order and drops later duplicates.
        return (Set<T>) CollectionsKt.toSet(items);
    }

    /** joinToString with the default mask (bit 1 prefix, bit 2 postfix, bit 5 transform). */
    public static String joinToString(Iterable<?> items, CharSequence separator, CharSequence prefix, CharSequence postfix, Function1 transform, int mask) {
        return Mc.X0(items, separator, prefix, postfix, transform, mask);
    }
}
