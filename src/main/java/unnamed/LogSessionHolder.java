/*
 * Wraps one media metrics LogSessionId passed in at construction, alongside the constant DEFAULT
 * of 0.
 */
package unnamed;

import android.media.metrics.LogSessionId;

public final class LogSessionHolder {
    public static final int DEFAULT;
    public final LogSessionId logSessionId;

    public LogSessionHolder(LogSessionId logSessionId) {
        this.logSessionId = logSessionId;
    }

    static {
        DEFAULT = 0;
        LogSessionId none = LogSessionId.LOG_SESSION_ID_NONE;
    }
}
