/*
 * Media period that stands in for one created later: createPeriod builds the real delegate through
 * the factory, and most calls are forwarded to it. prepare and createPeriod may come in either
 * order, since whichever runs second prepares the delegate with this object as its listener. A
 * pending seek position, when set, replaces the start position when preparing and in the next
 * track selection. Forwarding methods other than isLoadingFor, continueLoading,
 * maybeThrowPrepareError and prepare use the delegate directly, so they need createPeriod to have
 * run.
 */
package unnamed;

public final class LazyMediaPeriod implements MediaPeriod, ListenerRegistrar {

    public MediaPeriod delegate;
    public final Allocator allocator;
    public ListenerRegistrar callback;
    public final long startPositionUs;
    public BackendRequest factory;
    public final TimedKey source;
    /**
     * Holds the sentinel -9223372036854775807 when no seek is pending; any other value overrides
     * startPositionUs.
     */
    public long pendingSeekUs;

    public LazyMediaPeriod(TimedKey mediaSource, Allocator allocator, long startPositionUs) {
        this.source = mediaSource;
        this.allocator = allocator;
        this.startPositionUs = startPositionUs;
        this.pendingSeekUs = -9223372036854775807L;
    }

    @Override
    public final boolean isLoadingFor(LoadingInfo loadingInfo) {
        BufferedLoader period = this.delegate;
        // With no delegate yet this reports false instead of forwarding.
        return period != null && period.isLoadingFor(loadingInfo);
    }

    @Override
    public final long getBufferedPositionUs() {
        BufferedLoader period = this.delegate;
        int flag = ClockUtils.FLAG;
        return period.getBufferedPositionUs();
    }

    @Override
    public final void maybeThrowPrepareError() {
        MediaPeriod period = this.delegate;
        // The delegate's prepare error comes first; before the delegate exists, any error from the
        // factory is surfaced instead.
        if (period != null) {
            period.maybeThrowPrepareError();
            return;
        }
        BackendRequest request = this.factory;
        if (request != null) {
            request.maybeThrowError();
        }
    }

    @Override
    public final long seekToUs(long positionUs) {
        MediaPeriod period = this.delegate;
        int flag = ClockUtils.FLAG;
        return period.seekToUs(positionUs);
    }

    @Override
    public final void discardBuffer(long positionUs) {
        MediaPeriod period = this.delegate;
        int flag = ClockUtils.FLAG;
        period.discardBuffer(positionUs);
    }

    @Override
    public final void reevaluateBuffer(long positionUs) {
        BufferedLoader period = this.delegate;
        int flag = ClockUtils.FLAG;
        period.reevaluateBuffer(positionUs);
    }

    public final void createPeriod(TimedKey mediaSource) {
        // Example: with startPositionUs 0 and pendingSeekUs 2_000_000 the new period is prepared
        // at 2_000_000; with the sentinel it starts at 0.
        long start = this.pendingSeekUs;
        if (start == -9223372036854775807L) {
            start = this.startPositionUs;
        }
        BackendRequest factory = this.factory;
        // getClass on a null factory throws NullPointerException, so the factory must be set
        // before this call.
        factory.getClass();
        MediaPeriod period = factory.createPeriod(mediaSource, this.allocator, start);
        this.delegate = period;
        // The delegate is prepared here only if prepare already stored a listener; otherwise
        // prepare will do it later.
        if (this.callback != null) {
            period.prepare(this, start);
        }
    }

    @Override
    public final boolean continueLoading() {
        BufferedLoader period = this.delegate;
        return period != null && period.continueLoading();
    }

    @Override
    public final void onContinueLoadingRequested(BufferedLoader loader) {
        EventListener2 callback = this.callback;
        int flag = ClockUtils.FLAG;
        // Passes this wrapper rather than the delegate, so the listener sees the object it was
        // given.
        callback.onContinueLoadingRequested(this);
    }

    @Override
    public final void registerListener(MediaPeriod mediaPeriod) {
        ListenerRegistrar registrar = this.callback;
        int flag = ClockUtils.FLAG;
        registrar.registerListener(this);
    }

    @Override
    public final long selectTracks(TrackSelection[] selections, boolean[] select, SampleStream[] out, boolean[] streams, long positionUs) {
        long position = this.pendingSeekUs;
        // Example: with startPositionUs 0 and pendingSeekUs 5_000_000, a call with positionUs 0
        // selects at 5_000_000, while any other position keeps its own value. The pending seek is
        // cleared either way, so it applies at most once.
        if (position != -9223372036854775807L && positionUs == this.startPositionUs) {
            positionUs = position;
        }
        this.pendingSeekUs = -9223372036854775807L;
        MediaPeriod period = this.delegate;
        int flag = ClockUtils.FLAG;
        return period.selectTracks(selections, select, out, streams, positionUs);
    }

    @Override
    public final long getNextLoadPositionUs() {
        BufferedLoader period = this.delegate;
        int flag = ClockUtils.FLAG;
        return period.getNextLoadPositionUs();
    }

    @Override
    public final long readDiscontinuityUs() {
        MediaPeriod period = this.delegate;
        int flag = ClockUtils.FLAG;
        return period.readDiscontinuityUs();
    }

    @Override
    public final long getAdjustedSeekPositionUs(long positionUs, SeekParameters seekParams) {
        MediaPeriod period = this.delegate;
        int flag = ClockUtils.FLAG;
        return period.getAdjustedSeekPositionUs(positionUs, seekParams);
    }

    @Override
    public final void prepare(ListenerRegistrar eventListener, long positionUs) {
        // The listener is saved first so a later createPeriod can prepare the delegate.
        this.callback = eventListener;
        MediaPeriod period = this.delegate;
        if (period != null) {
            long start = this.pendingSeekUs;
            if (start == -9223372036854775807L) {
                start = this.startPositionUs;
            }
            period.prepare(this, start);
        }
    }

    @Override
    public final TrackGroupArray getTrackGroups() {
        MediaPeriod period = this.delegate;
        int flag = ClockUtils.FLAG;
        return period.getTrackGroups();
    }
}
