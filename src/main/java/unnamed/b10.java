package unnamed;

import kotlin.text.StringsKt;

/** kotlin.text.StringsKt under its short names. */
public final class b10 {
    private b10() {
    }

    /** contains(CharSequence, CharSequence, ignoreCase). */
    public static boolean K(CharSequence text, CharSequence other, boolean ignoreCase) {
        return StringsKt.contains(text, other, ignoreCase);
    }

    /** isBlank. */
    public static boolean U(CharSequence text) {
        return StringsKt.isBlank(text);
    }

    /** removePrefix. */
    public static String a0(String text, CharSequence prefix) {
        return StringsKt.removePrefix(text, prefix);
    }

    /** substringAfter with the default missingDelimiterValue (the string itself). */
    public static String i0(String text, String delimiter) {
        return StringsKt.substringAfter(text, delimiter, text);
    }

    /** take(String, n), called with n first. */
    public static String m0(int n, String text) {
        return StringsKt.take(text, n);
    }

    /** toBooleanStrictOrNull. */
    public static Boolean n0(String text) {
        return StringsKt.toBooleanStrictOrNull(text);
    }

    /** trim(CharSequence). */
    public static CharSequence o0(CharSequence text) {
        return StringsKt.trim(text);
    }
}
