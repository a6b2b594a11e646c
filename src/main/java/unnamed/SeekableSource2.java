/*
 * Extends SourceBase with seeking to a position in milliseconds.
 */
package unnamed;

public interface SeekableSource2 extends SourceBase {
    void seekTo(long positionMs);
}
