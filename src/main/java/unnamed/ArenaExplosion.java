/*
 * Immutable value record of one arena explosion: a float position, a type string, a start time and
 * a list of impacts. Equality, hashing and the string form all use every field.
 */
package unnamed;

import java.util.List;

public final class ArenaExplosion {
    public final float x;
    public final float y;
    public final String type;
    public final long startTime;
    /**
     * Stored as Object, but the constructor only ever receives a List, so equals and hashCode
     * delegate to that list.
     */
    public final Object impacts;

    public ArenaExplosion(float x, float y, String type, long startTime, List list) {
        this.x = x;
        this.y = y;
        this.type = type;
        this.startTime = startTime;
        this.impacts = list;
    }

    @Override
    public final boolean equals(Object object) {
        if (this == object)
            return true;
        if (!(object instanceof ArenaExplosion))
            return false;
        ArenaExplosion explosion = (ArenaExplosion) object;
        // Float.compare makes NaN equal to NaN but keeps 0.0 and -0.0 apart; type and impacts must
        // be non-null here.
        return Float.compare(this.x, explosion.x) == 0
                && Float.compare(this.y, explosion.y) == 0
                && this.type.equals(explosion.type)
                && this.startTime == explosion.startTime
                && this.impacts.equals(explosion.impacts);
    }

    @Override
    public final int hashCode() {
        // Seeded with x's hash times 31, then y, type and startTime are folded in through the
        // helpers with multiplier 31, and the impacts hash is added last.
        return this.impacts.hashCode()
                + LogUtil.hashLong(this.startTime, TextUtil.hashString(
                        LogUtil.hashFloat(this.y, Float.hashCode(this.x) * 31, 31), 31, this.type), 31);
    }

    @Override
    public final String toString() {
        return "ArenaExplosion(x=" + this.x + ", y=" + this.y + ", type=" + this.type
                + ", startTime=" + this.startTime + ", impacts=" + this.impacts + ")";
    }
}
