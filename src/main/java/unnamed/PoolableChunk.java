/*
 * Reusable chunk that exposes a delegate SegmentIndex shifted by timeOffset and returns itself to
 * its owning pool on recycle. Lookups subtract timeOffset from incoming times, and timeUsForIndex
 * adds it back. With offset 5000, indexForTimeUs(12000) asks the delegate about 7000, and a
 * delegate time of 7000 comes back as 12000.
 */
package unnamed;

import java.util.List;

public final class PoolableChunk extends ChunkBase implements SegmentIndex {
    public SegmentIndex delegate;
    public Object pool;
    public long timeOffset;
    public final int classId;

    public PoolableChunk() {
        this.classId = 0;
    }

    @Override // unnamed.SegmentIndex
    public final List getCues(long j) {
        SegmentIndex segmentIndex = this.delegate;
        // getClass() makes a null delegate, as after recycle, fail with a NullPointerException
        // here rather than deeper inside the call.
        segmentIndex.getClass();
        return segmentIndex.getCues(j - this.timeOffset);
    }

    @Override // unnamed.SegmentIndex
    public final int getSegmentCount() {
        SegmentIndex segmentIndex = this.delegate;
        segmentIndex.getClass();
        return segmentIndex.getSegmentCount();
    }

    @Override // unnamed.SegmentIndex
    public final int indexForTimeUs(long j) {
        SegmentIndex segmentIndex = this.delegate;
        segmentIndex.getClass();
        return segmentIndex.indexForTimeUs(j - this.timeOffset);
    }

    @Override
    public final void recycle() {
        int i = this.classId;
        Object obj = this.pool;
        switch (i) {
            case 0:
                // A classId 0 chunk reaches its LinkedPool through pool, which must be set before
                // recycle because the no-arg constructor leaves it null.
                LinkedPool linkedPool = (LinkedPool) ((ResultCallback3) obj).this$0;
                linkedPool.getClass();
                this.refCount = 0;
                this.lastUsedTimeUs = 0L;
                this.delegate = null;
                linkedPool.freeChunks.add(this);
                break;
            default:
                ChunkPool chunkPool = (ChunkPool) obj;
                // The reset and the push onto slots both happen under chunkPool.lock, and one
                // waiter is woken only when some thread is waiting.
                synchronized (chunkPool.lock) {
                    this.refCount = 0;
                    this.lastUsedTimeUs = 0L;
                    this.delegate = null;
                    int i2 = chunkPool.size;
                    chunkPool.size = i2 + 1;
                    chunkPool.slots[i2] = this;
                    if (!chunkPool.waiters.isEmpty() && chunkPool.size > 0) {
                        chunkPool.lock.notify();
                    }
                }
                break;
        }
    }

    @Override // unnamed.SegmentIndex
    public final long timeUsForIndex(int i) {
        SegmentIndex segmentIndex = this.delegate;
        segmentIndex.getClass();
        return segmentIndex.timeUsForIndex(i) + this.timeOffset;
    }

    public PoolableChunk(ChunkPool chunkPool) {
        this.classId = 1;
        this.pool = chunkPool;
    }
}
