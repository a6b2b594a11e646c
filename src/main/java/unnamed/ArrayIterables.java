/*
 * Static forwarders to Kotlin's range coercions, so Java callers can clamp floats and ints.
 */
package unnamed;

import kotlin.ranges.RangesKt;

/** kotlin.ranges.RangesKt coercions under another name. */
public final class ArrayIterables {
    private ArrayIterables() {
    }

    /** coerceIn(float). */
    public static float clamp(float value, float minimum, float maximum) {
        // Throws IllegalArgumentException when minimum exceeds maximum, as coerceIn does.
        return RangesKt.coerceIn(value, minimum, maximum);
    }

    /** coerceAtLeast(float). */
    public static float atLeast(float value, float minimum) {
        return RangesKt.coerceAtLeast(value, minimum);
    }

    /** coerceIn(int). */
    public static int clampInt(int value, int minimum, int maximum) {
        return RangesKt.coerceIn(value, minimum, maximum);
    }
}
