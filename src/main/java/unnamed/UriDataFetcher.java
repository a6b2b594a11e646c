/*
 * Loads one uri's data and turns it into a result with a UriFetcher. The request spec is built
 * once in the constructor with no extra headers and a start position of 0. Each load reads through
 * a byte-counting wrapper and stores the parsed value in a volatile field, so other threads see it
 * once load returns.
 */
package unnamed;

import android.net.Uri;

import java.io.IOException;
import java.util.Collections;
import java.util.Map;

public final class UriDataFetcher implements LoadableTask {
    public final DataRequestSpec dataSpec;
    public final CountingDataSource dataSource;
    public final int priority;
    public final UriFetcher parser;
    public volatile Object result;
    public final long taskId;

    public UriDataFetcher(UriDataSource dataSource, Uri uri, UriFetcher parser) {
        Map headers = Collections.emptyMap();
        NullChecks.checkNotNull(uri, "The uri must be set.");
        DataRequestSpec dataSpec = new DataRequestSpec(uri, 1, null, headers, 0L, -1L, null, 1);
        this.dataSource = new CountingDataSource(dataSource);
        this.dataSpec = dataSpec;
        this.priority = 4;
        this.parser = parser;
        // Ids come from a shared counter, so each fetcher gets a distinct taskId.
        this.taskId = LoadTaskIds.counter.getAndIncrement();
    }

    @Override
    public final void load() throws IOException {
        // Resetting the count lets a repeated load measure only its own bytes.
        this.dataSource.bytesRead = 0L;
        FetchRequest dataSourceInputStream = new FetchRequest(this.dataSource, this.dataSpec);
        try {
            dataSourceInputStream.open();
            UriFetcher uriFetcher = this.parser;
            Uri uri = this.dataSource.upstream.getUri();
            uri.getClass();
            this.result = uriFetcher.fetch(uri, dataSourceInputStream);
        } finally {
            // The stream is closed even when opening or parsing throws.
            ClockUtils.closeQuietly(dataSourceInputStream);
        }
    }

    @Override
    public final void release() {
    }
}
