/*
 * Contract for a source that gives its format, reads from an input and seeks by time.
 */
package unnamed;

import java.io.IOException;

public interface SeekableSource {
    ZV getFormat();

    long read(Oh input) throws IOException;

    void seekTo(long timeUs);
}
