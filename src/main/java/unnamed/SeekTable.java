/*
 * Seek map over two parallel arrays, where index i pairs a time in timesUs with a position in
 * positions. advanceBy maps a position to a time, and getSeekPoints maps a time to one or two
 * neighbouring entries; both use ClockUtils.binarySearch. It always reports itself as seekable.
 */
package unnamed;

public final class SeekTable implements TimeSource {

    public final long[] timesUs;
    public final long[] positions;
    public final long durationUs;
    public final long dataEndPosition;

    public SeekTable(long[] timesUs, long[] positions, long durationUs, long dataEndPosition) {
        this.timesUs = timesUs;
        this.positions = positions;
        this.durationUs = durationUs;
        this.dataEndPosition = dataEndPosition;
    }

    @Override
    public final long currentTime() {
        return this.dataEndPosition;
    }

    @Override
    public final boolean isSeekable() {
        return true;
    }

    @Override
    public final long advanceBy(long timeUs) {
        // Searches positions, not times, and returns the time stored at the same index.
        int i = ClockUtils.binarySearch(this.positions, timeUs, true);
        return this.timesUs[i];
    }

    @Override
    public final TimeRange getSeekPoints(long timeUs) {
        int i = ClockUtils.binarySearch(this.timesUs, timeUs, true);
        long[] times = this.timesUs;
        TimePoint edgePoint = new TimePoint(times[i], this.positions[i]);
        // A second point is added only when the found entry lies before timeUs and is not the
        // last. With times {0, 1000, 2000}, timeUs 1500 and index 1, the range spans 1000 and
        // 2000, while index 2 would give the same point twice.
        if (times[i] < timeUs && i != times.length - 1) {
            TimePoint seekPoint = new TimePoint(times[i + 1], this.positions[i + 1]);
            return new TimeRange(edgePoint, seekPoint);
        }
        return new TimeRange(edgePoint, edgePoint);
    }

    @Override
    public final long getDurationUs() {
        return this.durationUs;
    }
}
