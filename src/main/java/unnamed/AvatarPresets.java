package unnamed;

/**
 * The editor's starting avatars: a male and a female DiceBear set (the female one with long rear
 * hair and no beard).
 */
public final class AvatarPresets {
    private AvatarPresets() {
    }

    public static DiceBearParams maleDefaults() {
        return new DiceBearParams("happy", "neutral", "smile", "sideComed", "2c1b18", 100, "shoulderHigh", 0,
                "chin", 0, "tShirt", "0b3286", "c68e7a", "1a1a2e", "male");
    }

    public static DiceBearParams femaleDefaults() {
        return new DiceBearParams("happy", "happy", "smile", "bun", "724133", 100, "longStraight", 100,
                "chin", 0, "dress", "731ac3", "f1c3a5", "1a1a2e", "female");
    }
}
