package unnamed;

/** A string concatenation the compiler outlined from its caller: the prefix, then the number. */
public final class TextConcat {
    private TextConcat() {
    }

    public static String concat(int value, String prefix) {
        return prefix + value;
    }
}
