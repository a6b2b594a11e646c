package unnamed;

/** Helpers the compiler outlined from their callers: hash steps, a lerp and a concatenation. */
public final class ImageViewExtKt {
    private ImageViewExtKt() {
    }

    /** (hash + Boolean.hashCode(value)) * multiplier. */
    public static int hashBoolean(int hash, int multiplier, boolean value) {
        return (hash + Boolean.hashCode(value)) * multiplier;
    }

    /** (hash + value.hashCode()) * multiplier. */
    public static int hashString(int hash, int multiplier, String value) {
        return (hash + value.hashCode()) * multiplier;
    }

    /** (a - b) * t + c. */
    public static float scaleAdd(float a, float b, float t, float c) {
        return (a - b) * t + c;
    }

    /**
     * The error for a list that must stay empty but has an element; the element is taken from the
     * iterator for the message.
     */
    public static IllegalStateException noElementsExpected(java.util.Iterator<?> iterator) {
        return new IllegalStateException("Unexpected element: " + iterator.next());
    }

    public static String concat(String first, String second, String third) {
        return first + second + third;
    }
}
