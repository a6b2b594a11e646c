/*
 * Holds a percentage as a float whose equality and hash depend only on that value. The no-argument
 * constructor stores -1, a value outside the range the float constructor accepts.
 */
package unnamed;

import java.util.Arrays;

public final class PercentValue extends YR {
    /**
     * Base-36 rendering of 1, which is "1".
     */
    public static final String PERCENT_KEY = Integer.toString(1, 36);
    public static final II CREATOR = new II(3);
    public final float percent;

    public PercentValue() {
        this.percent = -1.0f;
    }

    public PercentValue(float f) {
        // NaN fails both comparisons, so it is rejected along with values outside [0, 100].
        Nc.m(f >= 0.0f && f <= 100.0f, "percent must be in the range of [0, 100]");
        this.percent = f;
    }

    @Override // unnamed.YR
    public final boolean equals(Object obj) {
        return (obj instanceof PercentValue) && this.percent == ((PercentValue) obj).percent;
    }

    public final int hashCode() {
        return Arrays.hashCode(new Object[]{Float.valueOf(this.percent)});
    }
}
