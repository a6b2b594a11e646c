package unnamed;

import kotlin.text.StringsKt;

/** kotlin.text.StringsKt under its short names. */
public final class j10 {
    private j10() {
    }

    /** endsWith(String, String, ignoreCase). */
    public static boolean C(String text, String suffix, boolean ignoreCase) {
        return StringsKt.endsWith(text, suffix, ignoreCase);
    }

    /** replace(String, old, new) with ignoreCase false. */
    public static String H(String text, String oldValue, String newValue) {
        return StringsKt.replace(text, oldValue, newValue, false);
    }

    /** startsWith(String, String, ignoreCase). */
    public static boolean J(String text, String prefix, boolean ignoreCase) {
        return StringsKt.startsWith(text, prefix, ignoreCase);
    }
}
