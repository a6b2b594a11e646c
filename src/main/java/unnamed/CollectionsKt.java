package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import kotlin.jvm.functions.Function1;

/** kotlin.collections.CollectionsKt in the call shapes of its compiled callers. */
public final class CollectionsKt {
    private CollectionsKt() {
    }

    /** getOrNull(List, index), called with the index first. */
    public static <T> T getOrNull(int index, List<? extends T> list) {
        return kotlin.collections.CollectionsKt.getOrNull(list, index);
    }

    /** joinToString with the default mask (bit 1 prefix, bit 2 postfix, bit 5 transform). */
    public static String joinToString(Iterable<?> items, CharSequence separator, CharSequence prefix, CharSequence postfix, Function1 transform, int mask) {
        return Mc.X0(items, separator, prefix, postfix, transform, mask);
    }

    public static <T> ArrayList<T> plus(Collection<? extends T> first, Iterable<? extends T> second) {
        return (ArrayList<T>) kotlin.collections.CollectionsKt.plus(first, second);
    }

    public static long[] toLongArray(Collection<Long> items) {
        return kotlin.collections.CollectionsKt.toLongArray(items);
    }

    public static <T> List<T> toMutableList(Iterable<? extends T> items) {
        return (List<T>) kotlin.collections.CollectionsKt.toMutableList(items);
    }
}
