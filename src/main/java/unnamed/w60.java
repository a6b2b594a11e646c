package unnamed;

import kotlin.ranges.RangesKt;

/** kotlin.ranges.RangesKt under its short names. */
public final class w60 {
    private w60() {
    }

    /** coerceIn(int). */
    public static int A(int value, int minimum, int maximum) {
        return RangesKt.coerceIn(value, minimum, maximum);
    }

    /** coerceAtLeast(float). */
    public static float w(float value, float minimum) {
        return RangesKt.coerceAtLeast(value, minimum);
    }

    /** coerceAtMost(long). */
    public static long y(long value, long maximum) {
        return RangesKt.coerceAtMost(value, maximum);
    }

    /** coerceIn(float). */
    public static float z(float value, float minimum, float maximum) {
        return RangesKt.coerceIn(value, minimum, maximum);
    }
}
