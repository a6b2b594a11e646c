/*
 * Extends SeekIndex with reading the current time and advancing it by a given amount.
 */
package unnamed;

public interface TimeSource extends SeekIndex {
    long currentTime();

    long advanceBy(long j);
}
