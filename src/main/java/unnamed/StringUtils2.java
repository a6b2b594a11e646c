/*
 * Static helpers, never instantiated, that test whether text starts or ends with given text, with
 * optional case folding.
 */
package unnamed;

import kotlin.text.StringsKt;

/** kotlin.text.StringsKt prefix/suffix checks under another name. */
public final class StringUtils2 {
    private StringUtils2() {
    }

    public static boolean startsWith(String text, String prefix, boolean ignoreCase) {
        // With ignoreCase true, "Song" starts with "so"; with false it does not.
        return StringsKt.startsWith(text, prefix, ignoreCase);
    }

    public static boolean endsWith(CharSequence text, CharSequence suffix, boolean ignoreCase) {
        // Takes any CharSequence, not just String.
        return StringsKt.endsWith(text, suffix, ignoreCase);
    }
}
