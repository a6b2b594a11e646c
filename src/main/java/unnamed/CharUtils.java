/*
 * Gives Java callers Kotlin's Unicode-aware whitespace test, and the class cannot be instantiated.
 */
package unnamed;

import kotlin.text.CharsKt;

/** kotlin.text.CharsKt.isWhitespace under another name. */
public final class CharUtils {
    private CharUtils() {
    }

    public static boolean isWhitespace(char c) {
        return CharsKt.isWhitespace(c);
    }
}
