/*
 * Immutable record of a queued request with its timestamp and retry count. sticky is computed once
 * in the constructor and is true only for a StickyRequest whose own sticky flag is set.
 */
package unnamed;

public final class PendingTransfer {
    public final long timestamp;
    public final int retryCount;
    public final boolean sticky;
    public final Request2 request;

    public PendingTransfer(Request2 request, long timestamp, int retryCount) {
        this.request = request;
        this.timestamp = timestamp;
        this.retryCount = retryCount;
        this.sticky = (request instanceof StickyRequest) && ((StickyRequest) request).sticky;
    }
}
