package unnamed;

import kotlin.text.StringsKt;

/** StringsKt.take, called with the length first. */
public final class TextTruncate {
    private TextTruncate() {
    }

    public static String take(int n, String text) {
        return StringsKt.take(text, n);
    }
}
