package unnamed;

import java.util.List;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

/** Kotlin runtime checks and list builders under their short names. */
public final class Nc {
    private Nc() {
    }

    public static void r(Object value, String paramName) {
        Intrinsics.checkNotNullParameter(value, paramName);
    }

    public static void q(Object value, String expression) {
        Intrinsics.checkNotNullExpressionValue(value, expression);
    }

    public static boolean d(Object first, Object second) {
        return Intrinsics.areEqual(first, second);
    }

    public static void o(Object value) {
        Intrinsics.checkNotNull(value);
    }

    public static void u0(String propertyName) {
        Intrinsics.throwUninitializedPropertyAccessException(propertyName);
    }

    public static void s0() {
        CollectionsKt.throwIndexOverflow();
    }

    public static <T> List<T> W(T element) {
        return CollectionsKt.listOf(element);
    }

    public static <T> List<T> X(T[] elements) {
        return ArraysKt.asList(elements);
    }

    public static <T> List<T> q0(Iterable<? extends T> items) {
        return CollectionsKt.shuffled(items);
    }
}
