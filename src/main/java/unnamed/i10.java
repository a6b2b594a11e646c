package unnamed;

import kotlin.text.StringsKt;

/** kotlin.text.StringsKt number parsing under its short name. */
public final class i10 {
    private i10() {
    }

    /** toIntOrNull. */
    public static Integer A(String text) {
        return StringsKt.toIntOrNull(text);
    }
}
