/*
 * Builds, once at class load, the logging tag for input merging from Logger2's prefixing helper,
 * and fails at once if that helper returns null.
 */
package unnamed;

public abstract class InputMergerTags {
    public static final String TAG;

    static {
        String tag = Logger2.tagWithPrefix("InputMerger");
        Intrinsics.checkNotNullExpressionValue(tag, "tagWithPrefix(\"InputMerger\")");
        TAG = tag;
    }
}
