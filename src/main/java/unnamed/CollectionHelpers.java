/*
 * Static forwards from Java to Kotlin collection extensions. Each returns the library's result,
 * cast where needed to the Java type the caller expects, and adds no logic of its own.
 */
package unnamed;

import java.util.Collection;
import java.util.List;
import java.util.Set;
import kotlin.collections.CollectionsKt;
import kotlin.random.Random;

/** kotlin.collections.CollectionsKt helpers under another name. */
public final class CollectionHelpers {
    private CollectionHelpers() {
    }

    /** Iterable&lt;Float&gt;.average(). */
    public static double average(Iterable<Float> items) {
        // Returns NaN for an empty iterable.
        return CollectionsKt.averageOfFloat(items);
    }

    public static <T> Set<T> copyToSet(Iterable<? extends T> items) {
        return (Set<T>) CollectionsKt.toSet(items);
    }

    /** getOrNull(List, index), called with the index first. */
    public static <T> T getOrNull(int index, List<? extends T> list) {
        // Returns null instead of throwing when the index is negative or past the end.
        return CollectionsKt.getOrNull(list, index);
    }

    public static <T> T random(Collection<? extends T> items, Random random) {
        // Throws NoSuchElementException when the collection is empty.
        return CollectionsKt.random(items, random);
    }

    public static <T> List<T> toList(Iterable<? extends T> items) {
        return (List<T>) CollectionsKt.toList(items);
    }
}
