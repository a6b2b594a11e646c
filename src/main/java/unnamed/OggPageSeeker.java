/*
 * Seeks an Ogg stream to a target granule by narrowing a byte range between known page positions.
 * setSeekTarget must run first to create the search state. Each seekToTimestamp call then probes
 * pages through the page reader, moving the lower or upper bound and re-estimating the next probe,
 * until the range is small enough or a page matches. It returns 0 when the input already sits at
 * the answer and 1 when the caller must move the input to seekPosition.position.
 */
package unnamed;

import java.io.IOException;

public final class OggPageSeeker {
    public final OggPageReader pageReader;
    /**
     * Byte width at or below which the search stops and answers with the lower bound.
     */
    public final int durationThreshold;
    /**
     * Holds the stored timestamps and end positions that seed the search state for each new
     * target.
     */
    public final OggSeekIndex seekProbe;
    public OggPageState pendingSeekState;

    public OggPageSeeker(TargetTimeMapper oggParser, OggPageReader pageReader, long startPosition, long endPosition, long startTimestamp, long endTimestamp, long contentBytes, int durationThreshold) {
        this.pageReader = pageReader;
        this.durationThreshold = durationThreshold;
        this.seekProbe = new OggSeekIndex(oggParser, startPosition, endPosition, startTimestamp, endTimestamp, contentBytes);
    }

    public final int seekToTimestamp(PeekableInput input, SeekPositionHolder seekPosition) throws IOException {
        while (true) {
            OggPageState currentSearchBounds = this.pendingSeekState;
            // pendingSeekState must already be set by setSeekTarget; without it this call cannot
            // proceed and throws.
            Nc.u(currentSearchBounds);
            long lowerBoundPosition = currentSearchBounds.lowerPosition;
            long upperBoundPosition = currentSearchBounds.upperPosition;
            long currentProbePosition = currentSearchBounds.nextPosition;
            // Example: with a threshold of 2000, bounds at 10000 and 11500 are only 1500 bytes
            // apart, so the search ends at 10000.
            if (upperBoundPosition - lowerBoundPosition <= (long) this.durationThreshold) {
                this.pendingSeekState = null;
                this.pageReader.reset();
                return resultForPosition(input, lowerBoundPosition, seekPosition);
            }
            long skipDistance = currentProbePosition - input.position;
            // The input is only skipped forward, by at most 0x40000 bytes. A probe behind the
            // input or farther ahead is answered by returning 1 below. With the input at 1000 and
            // the probe at 5000, 4000 bytes are skipped and the search runs here.
            if (skipDistance >= 0L && skipDistance <= 0x40000) {
                input.skip((int) skipDistance);
                input.peekPosition = 0;
                OggPageResult probeResult = this.pageReader.search(input, currentSearchBounds.targetTime);
                switch (probeResult.type) {
                    // Result -3 ends the search at the probe position itself.
                    case -3: {
                        this.pendingSeekState = null;
                        this.pageReader.reset();
                        return resultForPosition(input, currentProbePosition, seekPosition);
                    }
                    // Result -2 raises the lower bound to the reported timestamp and position, and
                    // the next probe is re-estimated between the new bounds; result -1 does the
                    // same for the upper bound.
                    case -2: {
                        long probeStartPosition = probeResult.timestamp;
                        long probeEndPosition = probeResult.position;
                        currentSearchBounds.lowerTime = probeStartPosition;
                        currentSearchBounds.lowerPosition = probeEndPosition;
                        long oggPageStart = OggPageState.estimatePosition(currentSearchBounds.targetTime, currentSearchBounds.lowerTime, currentSearchBounds.upperTime, currentSearchBounds.lowerPosition, currentSearchBounds.upperPosition, currentSearchBounds.frameSize);
                        currentSearchBounds.nextPosition = oggPageStart;
                        continue;
                    }
                    case -1: {
                        long probeStartPosition = probeResult.timestamp;
                        long probeEndPosition = probeResult.position;
                        currentSearchBounds.upperTime = probeStartPosition;
                        currentSearchBounds.upperPosition = probeEndPosition;
                        long oggPageStart = OggPageState.estimatePosition(currentSearchBounds.targetTime, currentSearchBounds.lowerTime, currentSearchBounds.upperTime, currentSearchBounds.lowerPosition, currentSearchBounds.upperPosition, currentSearchBounds.frameSize);
                        currentSearchBounds.nextPosition = oggPageStart;
                        continue;
                    }
                    case 0: {
                        // Moves the input onto the reported page when it lies within the same
                        // forward range, so a return of 0 is possible; otherwise 1 asks the caller
                        // to seek there.
                        long streamAlignmentOffset = probeResult.position - input.position;
                        if (streamAlignmentOffset >= 0L && streamAlignmentOffset <= 0x40000) {
                            input.skip((int) streamAlignmentOffset);
                        }
                        this.pendingSeekState = null;
                        this.pageReader.reset();
                        return resultForPosition(input, probeResult.position, seekPosition);
                    }
                    default: {
                        throw new IllegalStateException("Invalid case");
                    }
                }
            } else {
                // The search state is kept here, so after the caller repositions the input the
                // next call can probe directly.
                return resultForPosition(input, currentProbePosition, seekPosition);
            }
        }
    }

    public final void setSeekTarget(long targetGranule) {
        OggPageState currentState = this.pendingSeekState;
        long targetPosition;
        // A repeated call with the same target keeps the existing state and its narrowed bounds.
        if (currentState == null || currentState.seekTime != targetGranule) {
            OggSeekIndex seekProbe = this.seekProbe;
            targetPosition = seekProbe.timeMapper.toTargetTime(targetGranule);
            long secondEndPosition = seekProbe.secondEndPosition;
            long secondTimestamp = seekProbe.secondTimestamp;
            long firstTimestamp = seekProbe.firstTimestamp;
            long firstEndPosition = seekProbe.firstEndPosition;
            this.pendingSeekState = new OggPageState(targetGranule, targetPosition, firstTimestamp, firstEndPosition, secondEndPosition, secondTimestamp);
        }
    }

    /**
     * Reads four bytes as a big-endian int. Masking with 0xff stops sign extension, so bytes 0x00
     * 0x00 0x01 0xFF give 511 rather than a negative value.
     */
    public static int readBigEndianInt(byte[] data, int offset) {
        return (data[offset] & 0xff) << 24
                | (data[offset + 1] & 0xff) << 16
                | (data[offset + 2] & 0xff) << 8
                | data[offset + 3] & 0xff;
    }

    public static int resultForPosition(PeekableInput input, long position, SeekPositionHolder seekPosition) {
        if (position == input.position) {
            return 0;
        }
        seekPosition.position = position;
        return 1;
    }
}
