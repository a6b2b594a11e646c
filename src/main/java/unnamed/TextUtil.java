package unnamed;

/** One outlined data-class hash step: (hash + value.hashCode()) * multiplier. */
public final class TextUtil {
    private TextUtil() {
    }

    public static int hashString(int hash, int multiplier, String value) {
        return (hash + value.hashCode()) * multiplier;
    }
}
