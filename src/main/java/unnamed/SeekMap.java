/*
 * Reports a stream's duration, its seek points for a given time, and whether it is seekable.
 */
package unnamed;

public interface SeekMap {
    long getDurationUs();

    TimeRange getSeekPoints(long j);

    boolean isSeekable();
}
