/*
 * Pairs a Matcher with the string it ran on and hands out a MatchGroups view of the two, built on
 * the first getMatchList call.
 */
package unnamed;

import java.util.List;
import java.util.regex.Matcher;

public final class MatchResultHolder {

    public final Matcher matcher;

    public final String input;

    public MatchGroups matchList;

    public MatchResultHolder(Matcher matcher, String str) {
        Nc.r(str, "input");
        this.matcher = matcher;
        this.input = str;
    }

    public final List getMatchList() {
        // Built once and cached, so every later call returns the same MatchGroups instance.
        if (this.matchList == null) {
            this.matchList = new MatchGroups(this);
        }
        MatchGroups matchGroups = this.matchList;
        Nc.o(matchGroups);
        return matchGroups;
    }
}
