/*
 * Contract for objects that load resources, possibly failing with IOException, and release them.
 */
package unnamed;

import java.io.IOException;

public interface Loadable {
    void release();

    void load() throws IOException;
}
