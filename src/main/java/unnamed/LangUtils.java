/*
 * Stateless static forwarders to Kotlin's runtime checks and list helpers; each call only
 * delegates.
 */
package unnamed;

import java.util.List;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

/** Kotlin parameter checks and list builders under another name. */
public final class LangUtils {
    private LangUtils() {
    }

    public static void checkNotNull(Object value, String paramName) {
        Intrinsics.checkNotNullParameter(value, paramName);
    }

    public static boolean areEqual(Object first, Object second) {
        return Intrinsics.areEqual(first, second);
    }

    /**
     * asList wraps the array rather than copying it, so writes to elements show through the list,
     * and the list cannot grow.
     */
    public static <T> List<T> listOf(T[] elements) {
        return ArraysKt.asList(elements);
    }

    public static <T> List<T> finishList(List<T> builder) {
        return CollectionsKt.build(builder);
    }
}
