/*
 * Base random generator whose subclasses supply raw bits and ints, from which it derives floats
 * and bounded ints. The static block picks LegacyPlatformSupport when a known SDK version is below
 * 34, and CurrentPlatformSupport otherwise, including when the version is null.
 */
package unnamed;

public abstract class RandomSource {
    public static final DefaultRandom DEFAULT;
    public static final PlatformSupport IMPLEMENTATION;

    public abstract int nextBits(int i);

    public float nextFloat() {
        // 24 random bits divided by 2^24 give a float in [0, 1) in steps of 2^-24; for example,
        // 8388608 maps to 0.5.
        return nextBits(24) / 1.6777216E7f;
    }

    public abstract int nextInt();

    public int nextIntUpTo(int i) {
        return nextIntBounded(i);
    }

    public int nextIntBounded(int i) {
        // Any bound of zero or below throws, so only positive bounds reach the sampling below.
        if (i <= 0) {
            throw new IllegalArgumentException(("Random range is empty: [" + 0 + ", " + i + ").").toString());
        }
        if (i <= 0 && i != Integer.MIN_VALUE) {
            while (true) {
                int nextInt = nextInt();
                if (nextInt >= 0 && nextInt < i) {
                    return nextInt;
                }
            }
        } else if (((-i) & i) == i) {
            // A power of two is served directly by its bit count; for example, a bound of 8 takes
            // 31 - numberOfLeadingZeros(8) = 3 bits.
            return nextBits(31 - Integer.numberOfLeadingZeros(i));
        } else {
            // Rejects values from the incomplete last range to keep the result uniform.
            while (true) {
                // Shifting right leaves a non-negative 31-bit value. The sum check overflows to a
                // negative number exactly when nextInt2 falls in the final partial block of size
                // i.
                int nextInt2 = nextInt() >>> 1;
                int i2 = nextInt2 % i;
                if ((i - 1) + (nextInt2 - i2) >= 0) {
                    return i2;
                }
            }
        }
    }

    static {
        DEFAULT = new DefaultRandom();
        Integer num = SdkVersion.value;
        IMPLEMENTATION = (num != null && num.intValue() < 34) ? new LegacyPlatformSupport() : new CurrentPlatformSupport();
    }
}
