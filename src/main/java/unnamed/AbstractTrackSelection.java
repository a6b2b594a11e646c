/*
 * Holds a sorted subset of one track group's formats and, for each entry, a time until which it is
 * excluded from selection. The constructor copies the chosen formats out of the group and sorts
 * them with FormatComparator(0). It then rebuilds indexInGroup from the sorted formats, so formats
 * and indexInGroup stay parallel arrays. getSelectedFormat and getSelectedIndex both read these
 * arrays through n(). blacklist and isBlacklisted share blacklistUntil, whose times are
 * SystemClock.elapsedRealtime milliseconds.
 */
package unnamed;

import android.os.SystemClock;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;

public abstract class AbstractTrackSelection implements yn {
    public final Descriptor[] formats;
    public int hashCodeCache;
    public final int[] indexInGroup;
    public final int length;
    public final K40 trackGroup;
    public final long[] blacklistUntil;

    public AbstractTrackSelection(K40 trackGroup, int[] tracks) {
        Nc.t(tracks.length > 0);
        Objects.requireNonNull(trackGroup);
        this.trackGroup = trackGroup;
        int length = tracks.length;
        this.length = length;
        this.formats = new Descriptor[length];
        for (int i = 0; i < tracks.length; i++) {
            this.formats[i] = trackGroup.j[tracks[i]];
        }
        // Sorting reorders formats, so the tracks argument can no longer be used as the group
        // indices; the loop below recomputes them.
        Arrays.sort(this.formats, new FormatComparator(0));
        this.indexInGroup = new int[this.length];
        int i2 = 0;
        while (true) {
            int i3 = this.length;
            if (i2 < i3) {
                // Entry i is filled from formats[i] after the sort, which keeps getFormat(i) and
                // getIndexInGroup(i) describing the same track.
                this.indexInGroup[i2] = trackGroup.a(this.formats[i2]);
                i2++;
            } else {
                // The array starts at zero, so isBlacklisted is false for every entry while
                // elapsedRealtime is positive.
                this.blacklistUntil = new long[i3];
                return;
            }
        }
    }

    @Override
    public final boolean blacklist(int index, long exclusionDurationMs) {
        // An index that is already excluded skips the loop and has its exclusion extended.
        // Otherwise the loop looks for another entry that is still usable, and the exclusion is
        // applied only if one is found. For example, with length 2 and entry 1 already excluded,
        // blacklist(0) returns false and changes nothing.
        long elapsedRealtime = SystemClock.elapsedRealtime();
        boolean b = isBlacklisted(index, elapsedRealtime);
        for (int i = 0; i < this.length && !b; i++) {
            b = (i == index || isBlacklisted(i, elapsedRealtime)) ? false : true;
        }
        if (!b) {
            return false;
        }
        long[] blacklistUntil = this.blacklistUntil;
        long until = elapsedRealtime + exclusionDurationMs;
        // Saturates at Long.MAX_VALUE when the sum overflows.
        long max = Math.max(blacklistUntil[index],
                ((exclusionDurationMs ^ until) & (elapsedRealtime ^ until)) < 0L ? Long.MAX_VALUE : until);
        // Math.max means a shorter new duration never cuts short a longer exclusion that is
        // already stored.
        blacklistUntil[index] = max;
        return true;
    }

    @Override
    public int evaluateQueueSize(long playbackPositionUs, List queue) {
        // By default the whole queue is kept.
        return queue.size();
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        AbstractTrackSelection other = (AbstractTrackSelection) obj;
        // Two selections are equal when they have the same group and the same group indices in
        // sorted order; formats is not compared.
        return this.trackGroup.equals(other.trackGroup)
                && Arrays.equals(this.indexInGroup, other.indexInGroup);
    }

    @Override
    public final Descriptor getFormat(int index) {
        return this.formats[index];
    }

    @Override
    public final int getIndexInGroup(int index) {
        return this.indexInGroup[index];
    }

    @Override
    public final Descriptor getSelectedFormat() {
        return this.formats[n()];
    }

    @Override
    public final int getSelectedIndex() {
        return this.indexInGroup[n()];
    }

    @Override
    public final K40 getTrackGroup() {
        return this.trackGroup;
    }

    @Override
    public final int hashCode() {
        // The hash is computed lazily and cached; a result of exactly 0 is recomputed on every
        // call.
        if (this.hashCodeCache == 0) {
            this.hashCodeCache = Arrays.hashCode(this.indexInGroup)
                    + (System.identityHashCode(this.trackGroup) * 31);
        }
        return this.hashCodeCache;
    }

    @Override
    public final int indexOf(int indexInTrackGroup) {
        // This is a linear scan over the sorted selection. It returns the position within the
        // selection, or -1 when the group index is not in it.
        for (int i = 0; i < this.length; i++) {
            if (this.indexInGroup[i] == indexInTrackGroup) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public final boolean isBlacklisted(int index, long nowMs) {
        // The comparison is strict, so an exclusion ends exactly at the stored time.
        return this.blacklistUntil[index] > nowMs;
    }

    @Override
    public final int length() {
        return this.indexInGroup.length;
    }

    @Override
    public void onDisabled() {}

    @Override
    public void onEnabled() {}

    @Override
    public void onPlaybackSpeed(float playbackSpeed) {}
}
