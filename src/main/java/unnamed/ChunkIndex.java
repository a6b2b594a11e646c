/*
 * Seek index over parallel per-chunk arrays of sizes, byte offsets, durations and start times.
 * getSeekPoints turns a time into a range of time and byte-offset points bounded by one chunk
 * start or by two adjacent ones.
 */
package unnamed;

import java.util.Arrays;

public final class ChunkIndex implements SeekableIndex {
    public final int length;
    public final long[] offsets;
    public final int[] sizes;

    public final long durationUs;

    public final long[] durationsUs;

    public final long[] timesUs;

    public ChunkIndex(int[] sizes, long[] offsets, long[] durationsUs, long[] timesUs) {
        this.sizes = sizes;
        this.offsets = offsets;
        this.durationsUs = durationsUs;
        this.timesUs = timesUs;
        int length = sizes.length;
        this.length = length;
        // Total duration is the last chunk's start plus its duration: starts [0, 1000] with
        // durations [1000, 500] give 1500; with no chunks it is 0.
        if (length > 0) {
            this.durationUs = timesUs[length - 1] + durationsUs[length - 1];
        } else {
            this.durationUs = 0L;
        }
    }

    @Override // unnamed.SeekableIndex
    public final boolean isSeekable() {
        return true;
    }

    @Override // unnamed.SeekableIndex
    public final TimeRange getSeekPoints(long timeUs) {
        long[] times = this.timesUs;
        int index = ClockUtils.searchFloor(times, timeUs, true);
        long startTime = times[index];
        long[] offsets = this.offsets;
        TimePoint timePoint = new TimePoint(startTime, offsets[index]);
        // A single-point range is returned when the found chunk starts at or after the request or
        // is the last chunk; otherwise, e.g. index 1 of starts [0, 1000, 2000] for a request of
        // 1500, the range runs from 1000 to 2000 with their offsets.
        if (startTime >= timeUs || index == this.length - 1) {
            return new TimeRange(timePoint, timePoint);
        }
        int next = index + 1;
        return new TimeRange(timePoint, new TimePoint(times[next], offsets[next]));
    }

    @Override // unnamed.SeekableIndex
    public final long getDurationUs() {
        return this.durationUs;
    }

    @Override
    public final String toString() {
        return "ChunkIndex(length=" + this.length + ", sizes=" + Arrays.toString(this.sizes) + ", offsets="
                + Arrays.toString(this.offsets) + ", timeUs=" + Arrays.toString(this.timesUs) + ", durationsUs="
                + Arrays.toString(this.durationsUs) + ")";
    }
}
