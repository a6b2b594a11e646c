/*
 * Wraps a compiled java.util.regex Pattern; each query builds a fresh Matcher, so calls share no
 * matching state.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;
import java.io.Serializable;
import java.util.regex.Pattern;

public final class RegexPattern implements Serializable {

    public final Pattern pattern;

    public RegexPattern(String str) {
        // Compiles at construction, so bad syntax throws PatternSyntaxException here rather than
        // at first use.
        Pattern patternCompile = Pattern.compile(str);
        Intrinsics.checkNotNullExpressionValue(patternCompile, "compile(...)");
        this.pattern = patternCompile;
    }

    /**
     * find looks for a match anywhere: pattern "ab" on "xaby" gives true here but false from
     * matchesEntirely, which needs the whole input to match.
     */
    public final boolean containsMatch(String input) {
        Intrinsics.checkNotNullParameter(input, "input");
        return this.pattern.matcher(input).find();
    }

    public final boolean matchesEntirely(String str) {
        Intrinsics.checkNotNullParameter(str, "input");
        return this.pattern.matcher(str).matches();
    }

    @Override
    public final String toString() {
        String string = this.pattern.toString();
        Intrinsics.checkNotNullExpressionValue(string, "toString(...)");
        return string;
    }
}
