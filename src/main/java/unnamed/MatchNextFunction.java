/*
 * Function object that steps from one regex match to the next. It reads the end of the given match
 * and searches the same input again with the same pattern from that position. It returns a new
 * holder for the next match, or null when none remains.
 */
package unnamed;

import java.util.regex.Matcher;

public final class MatchNextFunction extends Nr implements mr {
    public static final MatchNextFunction INSTANCE = new MatchNextFunction(1, MatchResultHolder.class, "next", "next()Lkotlin/text/MatchResult;", 0);

    public MatchNextFunction(int i, Class cls, String str, String str2, int i2) {
        super(i, cls, str, str2, i2);
    }

    @Override // unnamed.mr
    public final Object invoke(Object obj) {
        Matcher matcher;
        MatchResultHolder matchResultHolder = (MatchResultHolder) obj;
        Nc.r(matchResultHolder, "p0");
        Matcher matcher2 = matchResultHolder.matcher;
        // After an empty match, where end equals start, the search begins one position later so it
        // does not find the same empty match again. For example, an empty match at 3 resumes at 4.
        int start = matcher2.end() + (matcher2.end() == matcher2.start() ? 1 : 0);
        String str = matchResultHolder.input;
        // A start beyond the input length would make Matcher.find(int) throw
        // IndexOutOfBoundsException, so this case returns null first.
        if (start > str.length()) {
            return null;
        }
        // A fresh Matcher is used, so the matcher held by the previous result is left at its old
        // match.
        Matcher matcher3 = matcher2.pattern().matcher(str);
        Nc.q(matcher3, "matcher(...)");
        if (matcher3.find(start)) {
            matcher = matcher3;
        } else {
            matcher = null;
        }
        if (matcher != null) {
            return new MatchResultHolder(matcher, str);
        }
        return null;
    }
}
