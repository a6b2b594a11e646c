/*
 * A static Java entry point that forwards array-to-list conversion to the Kotlin standard library.
 */
package unnamed;

import java.util.List;
import kotlin.collections.ArraysKt;

/** kotlin.collections.ArraysKt.toList under another name. */
public final class ArrayExt {
    private ArrayExt() {
    }

    public static <T> List<T> toList(T[] elements) {
        return ArraysKt.toList(elements);
    }
}
