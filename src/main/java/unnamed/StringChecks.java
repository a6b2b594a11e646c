/*
 * Static helper class, never instantiated, that tells whether text is blank.
 */
package unnamed;

import kotlin.text.StringsKt;

/** StringsKt.isBlank under another name. */
public final class StringChecks {
    private StringChecks() {
    }

    public static boolean isBlank(CharSequence text) {
        // True for empty text and for whitespace-only text such as "  ".
        return StringsKt.isBlank(text);
    }
}
