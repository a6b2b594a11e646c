package unnamed;

import java.util.ArrayList;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;

/** kotlin.collections array helpers under the names their callers use. */
public final class ArrayUtils {
    private ArrayUtils() {
    }

    /** arrayListOf(vararg). */
    public static <T> ArrayList<T> D0(T[] elements) {
        return CollectionsKt.arrayListOf(elements);
    }

    /** plus(Array, Array). */
    public static <T> T[] concat(T[] first, T[] second) {
        return ArraysKt.plus(first, second);
    }

    /** indexOf(Array, element). */
    public static <T> int indexOf(T[] array, T element) {
        return ArraysKt.indexOf(array, element);
    }
}
