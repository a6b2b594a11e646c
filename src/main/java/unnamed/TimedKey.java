/*
 * A value tagged with a position and three indices, where -1 means the position or that index was
 * not given. withValue, equals and hashCode all call methods on value, so a null value throws
 * NullPointerException there.
 */
package unnamed;

public final class TimedKey {
    public final Object value;

    public final long positionMs;

    public final int firstIndex;

    public final int secondIndex;

    public final int pendingIndex;

    public TimedKey(Object obj) {
        // Only the value is set; the position and all three indices are -1.
        this(obj, -1L);
    }

    public TimedKey(Object obj, long j) {
        this(obj, -1, -1, j, -1);
    }

    public TimedKey(int i, long j, Object obj) {
        // The int becomes pendingIndex and the long the position, while the other two indices stay
        // -1.
        this(obj, -1, -1, j, i);
    }

    public TimedKey(Object obj, int i, int i2, long j, int i3) {
        this.value = obj;
        this.firstIndex = i;
        this.secondIndex = i2;
        this.positionMs = j;
        this.pendingIndex = i3;
    }

    /** Returns this key if the value is unchanged, otherwise a copy holding the new value. */
    public final TimedKey withValue(Object obj) {
        if (this.value.equals(obj)) {
            return this;
        }
        return new TimedKey(obj, this.firstIndex, this.secondIndex, this.positionMs, this.pendingIndex);
    }

    /**
     * Only firstIndex is checked; secondIndex and pendingIndex play no part.
     */
    public final boolean hasIndex() {
        return this.firstIndex != -1;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof TimedKey)) {
            return false;
        }
        TimedKey timedKey = (TimedKey) obj;
        return this.value.equals(timedKey.value) && this.firstIndex == timedKey.firstIndex && this.secondIndex == timedKey.secondIndex && this.positionMs == timedKey.positionMs && this.pendingIndex == timedKey.pendingIndex;
    }

    @Override
    public final int hashCode() {
        int iHashCode = this.value.hashCode();
        long j = this.positionMs;
        // The seed 527 is 17 times 31. The position is cast to int, which keeps only its low 32
        // bits, so positions 0 and 4294967296 hash alike, though equals still tells them apart.
        return ((((((((iHashCode + 527) * 31) + this.firstIndex) * 31) + this.secondIndex) * 31) + ((int) j)) * 31) + this.pendingIndex;
    }
}
