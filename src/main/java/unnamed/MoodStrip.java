/*
 * Immutable feed entry holding an id, a list of moods and an optional expanded id, with value
 * equality over all three fields.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;
import java.util.List;

public final class MoodStrip extends FeedEntry {
    public final String stripId;
    public final List moods;
    public final String expandedId;

    public MoodStrip(String id, String expandedId, List moods) {
        // id and moods are checked for null here. expandedId may be null, and equals, hashCode and
        // toString all allow for that.
        Intrinsics.checkNotNullParameter(id, "id");
        Intrinsics.checkNotNullParameter(moods, "moods");
        this.stripId = id;
        this.moods = moods;
        this.expandedId = expandedId;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof MoodStrip)) {
            return false;
        }
        MoodStrip moodStrip = (MoodStrip) other;
        return Intrinsics.areEqual(this.stripId, moodStrip.stripId) && Intrinsics.areEqual(this.moods, moodStrip.moods) && Intrinsics.areEqual(this.expandedId, moodStrip.expandedId);
    }

    @Override
    public final int hashCode() {
        // Uses the usual 31-multiplier hash, (id * 31 + moods) * 31 + expanded, with a null
        // expandedId counting as 0. Equal strips therefore get equal hashes.
        int hashCode = this.stripId.hashCode() * 31;
        int partial = (this.moods.hashCode() + hashCode) * 31;
        String expanded = this.expandedId;
        return partial + (expanded == null ? 0 : expanded.hashCode());
    }

    @Override
    public final String toString() {
        // The printed label is id= even though the field is stripId.
        StringBuilder sb = new StringBuilder("MoodStrip(id=");
        sb.append(this.stripId);
        sb.append(", moods=");
        sb.append(this.moods);
        sb.append(", expandedId=");
        return StringUtils.l(sb, this.expandedId, ")");
    }
}
