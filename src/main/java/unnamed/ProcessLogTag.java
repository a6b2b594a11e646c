/*
 * Builds the prefixed ProcessUtils log tag when the class loads and checks it; FLAG_NONE is zero.
 */
package unnamed;

public abstract class ProcessLogTag {
    public static final int FLAG_NONE = 0;

    static {
        String tag = Logger2.tagWithPrefix("ProcessUtils");
        Checks.checkValue(tag, "tagWithPrefix(\"ProcessUtils\")");
    }
}
