/*
 * Fetches a URI for a request, returning a Response2 or throwing IOException.
 */
package unnamed;

import android.net.Uri;

import java.io.IOException;

public interface UriFetcher {
    Response2 fetch(final Uri u, final FetchRequest req) throws IOException;
}
