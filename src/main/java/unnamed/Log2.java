package unnamed;

import android.graphics.Paint;

/** Outlined helpers: a Paint with flags and colour, and a media3 warning line with a number. */
public final class Log2 {
    private Log2() {
    }

    public static Paint makePaint(int flags, int color) {
        return LogUtil.createPaint(flags, color);
    }

    /** androidx.media3.common.util.Log.w(tag, prefix + value). */
    public static void warn(int value, String prefix, String tag) {
        androidx.media3.common.util.Log.w(tag, prefix + value);
    }
}
