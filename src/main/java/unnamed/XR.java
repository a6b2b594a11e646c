package unnamed;

import kotlin.random.Random;

/** kotlin.random.Random.Default under its short name. */
public final class XR {
    public static final Random g = Random.Default;

    private XR() {
    }
}
