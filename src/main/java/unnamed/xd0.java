package unnamed;

import kotlin.random.Random;
import kotlin.random.RandomKt;

/** kotlin.random.XorWowRandom under its short name: new xd0(seed, seed >> 31) is Random(seed). */
public final class xd0 {
    private final Random random;

    public xd0(int seed, int seedHigh) {
        this.random = RandomKt.Random(((long) seedHigh << 32) | (seed & 0xFFFFFFFFL));
    }

    /** nextFloat. */
    public float b() {
        return this.random.nextFloat();
    }
}
