/*
 * Interface for reading a duration and a position in microseconds and advancing with next, with a
 * shared default PlaylistRepository instance.
 */
package unnamed;

public interface PositionCursor {
    public static final PlaylistRepository DEFAULT = new PlaylistRepository();

    long getDurationUs();

    boolean next();

    long getPositionUs();
}
