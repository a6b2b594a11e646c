/*
 * Reads a whole input as one single-channel sample with a fixed MIME type. init opens a single
 * track, declares its format, ends track discovery and sets an unseekable seek map, then moves
 * state to 1. Each read copies up to 1024 bytes into the track until the input ends. At that point
 * state becomes 2 and one sample covering every copied byte is committed.
 */
package unnamed;

import java.io.IOException;

public final class RawAudioExtractor implements Extractor {
    private static final int SAMPLE_SIZE = 1024;
    public int bytesWritten;
    public final String mimeType;
    public final int signatureLength;
    public ContextHost trackOutput;
    public final int signature;
    public ExtractorOutput extractorOutput;
    public int state;

    public RawAudioExtractor(int i, int i2, String str) {
        this.signature = i;
        this.signatureLength = i2;
        this.mimeType = str;
    }

    @Override // unnamed.Extractor
    public final boolean sniff(ExtractorInput extractorInput) throws IOException {
        int i = this.signatureLength;
        int i2 = this.signature;
        boolean z = false;
        // Sniffing only makes sense when both signature and signatureLength were given, since -1
        // marks either one as unset.
        Intrinsics.check((i2 == -1 || i == -1) ? false : true);
        ByteBufferHolder byteBufferHolder = new ByteBufferHolder(i);
        ((DefaultExtractorInput) extractorInput).peekFully(byteBufferHolder.data, 0, i, false);
        if (byteBufferHolder.readInt() == i2) {
            z = true;
        }
        return z;
    }

    @Override // unnamed.Extractor
    public final void seek(long j, long j2) {
        // Seeking to position 0, or seeking while still reading, restarts the byte count; seeking
        // anywhere else after the end leaves state at 2.
        if (j == 0 || this.state == 1) {
            this.state = 1;
            this.bytesWritten = 0;
        }
    }

    @Override // unnamed.Extractor
    public final int read(ExtractorInput extractorInput, PositionHolder positionHolder) throws IOException {
        int i = this.state;
        if (i != 1) {
            if (i != 2) {
                // State 0 means init has not run yet.
                throw new IllegalStateException();
            }
            return -1;
        }
        ContextHost contextHost = this.trackOutput;
        contextHost.getClass();
        int iSampleData = contextHost.sampleData(extractorInput, SAMPLE_SIZE, true);
        if (iSampleData == -1) {
            this.state = 2;
            // All bytes become one sample at time 0: reads of 1024, 1024 and 500 bytes followed by
            // end of input give one 2548-byte sample.
            this.trackOutput.sampleMetadata(0L, 1, this.bytesWritten, 0, null);
            this.bytesWritten = 0;
        } else {
            this.bytesWritten += iSampleData;
        }
        return 0;
    }

    @Override // unnamed.Extractor
    public final void release() {
    }

    @Override // unnamed.Extractor
    public final void init(ExtractorOutput extractorOutput) {
        this.extractorOutput = extractorOutput;
        this.trackOutput = extractorOutput.track(1024, 4);
        FormatBuilder formatBuilder = new FormatBuilder();
        formatBuilder.mimeType = this.mimeType;
        formatBuilder.channelCount = 1;
        formatBuilder.pcmEncoding = 1;
        this.trackOutput.format(new Descriptor(formatBuilder));
        this.extractorOutput.endTracks();
        this.extractorOutput.seekMap(new UnseekableSeekMap());
        this.state = 1;
    }
}
