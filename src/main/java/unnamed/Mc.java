package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.random.Random;

/** kotlin.collections.CollectionsKt under its short names. */
public final class Mc {
    private Mc() {
    }

    /** firstOrNull(List). */
    public static <T> T T0(List<? extends T> list) {
        return CollectionsKt.firstOrNull(list);
    }

    /**
     * joinToString with the default mask of the compiled call: bit 1 prefix, bit 2 postfix, bit 5
     * transform (limit and truncated always take their defaults here).
     */
    public static String X0(Iterable<?> items, CharSequence separator, CharSequence prefix, CharSequence postfix, Function1 transform, int mask) {
        return CollectionsKt.joinToString(items,
                (mask & 1) != 0 ? ", " : separator,
                (mask & 2) != 0 ? "" : prefix,
                (mask & 4) != 0 ? "" : postfix,
                -1, "...",
                (mask & 32) != 0 ? null : transform);
    }

    /** plus(Collection, Iterable); the result is the ArrayList the stdlib builds. */
    public static <T> ArrayList<T> a1(Collection<? extends T> first, Iterable<? extends T> second) {
        return (ArrayList<T>) CollectionsKt.plus(first, second);
    }

    /** random(Collection, Random). */
    public static <T> T c1(Collection<? extends T> items, Random random) {
        return CollectionsKt.random(items, random);
    }

    /** take(Iterable, n). */
    public static <T> List<T> g1(int n, Iterable<? extends T> items) {
        return (List<T>) CollectionsKt.take(items, n);
    }

    /** toList(Iterable). */
    public static <T> List<T> j1(Iterable<? extends T> items) {
        return (List<T>) CollectionsKt.toList(items);
    }

    /** toLongArray(Collection). */
    public static long[] k1(Collection<Long> items) {
        return CollectionsKt.toLongArray(items);
    }

    /** toMutableList(Collection). */
    public static <T> List<T> l1(Collection<? extends T> items) {
        return (List<T>) CollectionsKt.toMutableList(items);
    }

    /** toMutableSet(Iterable). */
    public static <T> Set<T> n1(Iterable<? extends T> items) {
        return (Set<T>) CollectionsKt.toMutableSet(items);
    }

    /** toSet(Iterable). */
    public static <T> Set<T> o1(Iterable<? extends T> items) {
        return (Set<T>) CollectionsKt.toSet(items);
    }
}
