/*
 * Detects a TrueHD sync frame, then batches consecutive samples into chunks whose combined
 * metadata is passed to contextHost.a. sniffSync must set synced before queueSample records
 * anything; until then, queued samples are ignored. Each chunk keeps the first sample's time and
 * flags, the summed size and the latest offset. A chunk is emitted once 16 samples accumulate, or
 * whenever flushPending is called with a nonzero count, which then resets the count.
 */
package unnamed;

import java.io.IOException;

public final class TrueHdSyncDetector {
    public boolean synced;
    public final byte[] syncHeader = new byte[10];

    public int pendingCount = 0;

    public final void flushPending(ContextHost contextHost, N40 trackOutput) {
        if (this.pendingCount > 0) {
            contextHost.a(this.pendingTimeUs, this.pendingFlags, this.pendingSize, this.pendingSampleEnd, trackOutput);
            this.pendingCount = 0;
        }
    }

    public long pendingTimeUs;
    public int pendingFlags;
    public int pendingSize;
    public int pendingSampleEnd;

    // Peeks the frame header; a nonzero sample count marks a TrueHD sync frame
    public final void sniffSync(ExtractorInput extractorInput) throws IOException {
        if (this.synced) {
            return;
        }
        byte[] header = this.syncHeader;
        extractorInput.n(header, 0, header.length);
        extractorInput.e();
        int sampleCount = 0;
        // Bytes 4 to 6 must match fixed values, and byte 7 must be 186 or 187, since the mask 254
        // clears its low bit. A value of 187 moves the rate byte from index 8 to index 9.
        if (this.syncHeader[4] == -8 && this.syncHeader[5] == 114 && this.syncHeader[6] == 111 && (this.syncHeader[7] & 254) == 186) {
            int rateByte = this.syncHeader[(this.syncHeader[7] & 255) == 187 ? 9 : 8];
            // The sample count is 40 shifted left by bits 4 to 6 of the rate byte. For example,
            // 0x20 gives 40 << 2 = 160. Because the count is at least 40 whenever the header
            // matches, a match always sets synced.
            sampleCount = 40 << ((rateByte >> 4) & 7);
        }
        if (sampleCount != 0) {
            this.synced = true;
        }
    }

    // Groups up to 16 samples into one chunk before writing its metadata
    public final void queueSample(ContextHost contextHost, long timeUs, int flags, int size, int offset, N40 trackOutput) {
        // This throws when the last recorded offset is greater than this sample's offset plus its
        // size. The check runs even before sync.
        if (this.pendingSampleEnd > size + offset) {
            throw new IllegalStateException("TrueHD chunk samples must be contiguous in the sample queue.");
        }
        if (!this.synced) {
            return;
        }
        // This is a post-increment, so the first sample of a chunk sees 0 and resets the chunk's
        // start time, flags and size.
        if (this.pendingCount++ == 0) {
            this.pendingTimeUs = timeUs;
            this.pendingFlags = flags;
            this.pendingSize = 0;
        }
        this.pendingSize += size;
        this.pendingSampleEnd = offset;
        // The 16th sample triggers the flush, which passes the chunk on and resets pendingCount to
        // 0.
        if (this.pendingCount >= 16) {
            flushPending(contextHost, trackOutput);
        }
    }
}
