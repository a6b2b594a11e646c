/*
 * Stateless static helpers, each a single expression. The log methods take the tag last, build the
 * line as prefix + message and return the Log.e or Log.w result. Several methods share the same
 * body under different names, so changing one does not change the others.
 */
package unnamed;

import android.graphics.Paint;
import android.util.Log;
import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.SupervisorKt;

/**
 * Small helpers the compiler outlined from their callers: scope creation, paints, log lines,
 * string joins and data-class hash steps.
 */
public final class LogUtil {
    private LogUtil() {
    }

    /** CoroutineScope(SupervisorJob() + first + second). */
    public static CoroutineScope createScope(CoroutineContext first, CoroutineContext second) {
        // SupervisorJob comes first, so a failing child does not cancel its siblings. A Job inside
        // first or second would replace it, because plus keeps the last element for each key.
        return CoroutineScopeKt.CoroutineScope(SupervisorKt.SupervisorJob(null).plus(first).plus(second));
    }

    public static Paint createPaint(int flags, int color) {
        // flags are Paint flag bits such as ANTI_ALIAS_FLAG, and color is an ARGB int.
        Paint paint = new Paint(flags);
        paint.setColor(color);
        return paint;
    }

    public static Paint newPaint(int flags, int color) {
        return createPaint(flags, color);
    }

    /**
     * Argument order differs from Log.e(tag, msg): the tag is the last parameter here.
     */
    public static int error(String prefix, String message, String tag) {
        return Log.e(tag, prefix + message);
    }

    public static int logError(String prefix, String message, String tag) {
        return Log.e(tag, prefix + message);
    }

    public static int logFailure(String prefix, String message, String tag) {
        return Log.e(tag, prefix + message);
    }

    public static int logWithPrefix(String prefix, String message, String tag) {
        return Log.e(tag, prefix + message);
    }

    public static int logWithTag(String prefix, String message, String tag) {
        return Log.e(tag, prefix + message);
    }

    public static int w(String prefix, String message, String tag) {
        return Log.w(tag, prefix + message);
    }

    /** prefix followed by the number. */
    public static String format(int value, String prefix) {
        return prefix + value;
    }

    public static String join(String prefix, long value) {
        return prefix + value;
    }

    /** (a - b) * t + c. */
    public static float lerp(float a, float b, float t, float c) {
        // Example: a=5, b=1, t=0.5, c=2 gives 4 * 0.5 + 2 = 3.
        return (a - b) * t + c;
    }

    /** One data-class hash step: (hash + value.hashCode()) * multiplier. */
    public static int hashInt(int value, int hash, int multiplier) {
        // Example: value 7, hash 0, multiplier 31 gives 217. Feeding each field's step in turn
        // builds the combined hash.
        return (hash + Integer.hashCode(value)) * multiplier;
    }

    public static int hashLong(long value, int hash, int multiplier) {
        // Long.hashCode folds the high 32 bits into the low ones, so 1L << 32 hashes to 1.
        return (hash + Long.hashCode(value)) * multiplier;
    }

    public static int hashFloat(float value, int hash, int multiplier) {
        // Float.hashCode uses the bit pattern, so 0.0f and -0.0f hash differently.
        return (hash + Float.hashCode(value)) * multiplier;
    }
}
