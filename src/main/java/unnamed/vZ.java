package unnamed;

/** String concatenations the compiler outlined from their callers. */
public final class vZ {
    private vZ() {
    }

    public static String v(String first, String second) {
        return first + second;
    }

    public static String i(String first, String second) {
        return first + second;
    }
}
