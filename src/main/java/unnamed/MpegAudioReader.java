/*
 * Splits an MPEG audio stream into frames and writes them to a track. onFormat must run first to
 * obtain the format id and trackOutput. onRead then runs a three-state machine: 0 searches for a
 * sync word, 1 gathers and parses the 4-byte header, and 2 copies the rest of the frame. Each
 * state can stop mid-way and resume on the next call. onPosition supplies the timestamp for the
 * next frame and onStart restarts the search.
 */
package unnamed;

/** Reads MPEG audio frames from an elementary stream. */
public final class MpegAudioReader implements Listener {
    public final ByteBufferHolder headerScratch;
    public final MpegHeader header;
    public final String language;
    public String formatId;
    public ContextHost trackOutput;
    public int state;
    public boolean pendingSync;
    public boolean formatWritten;
    public int bytesRead;
    public int frameSize;
    public long timeUs;
    public long frameDurationUs;

    /**
     * Captures the track {@code language}.
     */
    public MpegAudioReader(String language) {
        this.state = 0;
        this.headerScratch = new ByteBufferHolder(4);
        // The first header byte is preset to -1, which is 0xFF, the byte every sync word starts
        // with, so on a match only the second byte needs copying into index 1.
        this.headerScratch.data[0] = -1;
        this.header = new MpegHeader();
        // This is the sentinel for an unknown time: until onPosition sets a real one, frames are
        // written but no sample info is issued.
        this.timeUs = -9223372036854775807L;
        this.language = language;
    }

    @Override
    public void onStart() {
        // formatWritten survives the reset, so the format is sent only once per reader.
        this.state = 0;
        this.bytesRead = 0;
        this.pendingSync = false;
        this.timeUs = -9223372036854775807L;
    }

    @Override
    public void onRead(ByteBufferHolder data) {
        Nc.u(this.trackOutput);

        readLoop:
        while (data.bytesLeft() > 0) {
            switch (this.state) {
                case 0:
                    byte[] buffer = data.data;
                    int start = data.position;
                    for (int limit = data.limit; start < limit; start++) {
                        // A sync word is a 0xFF byte followed by a byte whose top three bits are
                        // set. pendingSync carries the 0xFF across calls, so FF at the end of one
                        // buffer and E3 at the start of the next still match.
                        boolean candidateSync = (buffer[start] & 255) == 255;
                        boolean found = this.pendingSync && (buffer[start] & 224) == 224;
                        this.pendingSync = candidateSync;
                        if (found) {
                            data.setPosition(start + 1);
                            this.pendingSync = false;
                            ByteBufferHolder headerScratch = this.headerScratch;
                            byte[] scratch = headerScratch.data;
                            scratch[1] = buffer[start];
                            this.bytesRead = 2;
                            this.state = 1;
                            // Header sync found: go on reading the header without skipping the rest.
                            continue readLoop;
                        }
                    }

                    data.setPosition(data.limit);
                    break;
                case 1:
                    // bytesRead is 2 after a sync, so this reads at most two more bytes, possibly
                    // spread over several calls.
                    int headerBytesToRead = Math.min(data.bytesLeft(), 4 - this.bytesRead);
                    data.readBytes(this.headerScratch.data, this.bytesRead, headerBytesToRead);
                    this.bytesRead += headerBytesToRead;
                    if (this.bytesRead < 4) {
                        break;
                    }
                    this.headerScratch.setPosition(0);
                    int headerInt = this.headerScratch.readInt();
                    MpegHeader frameHeader = this.header;
                    if (frameHeader.parse(headerInt)) {
                        this.frameSize = frameHeader.frameSize;
                        if (!this.formatWritten) {
                            long samplesPerFrame = frameHeader.samplesPerFrame;
                            // Duration in microseconds is samples per frame over sample rate: 1152
                            // samples at 44100 Hz gives 1152000000 / 44100 = 26122 after integer
                            // division.
                            this.frameDurationUs = samplesPerFrame * 1000000L / (long) this.header.sampleRate;
                            FormatBuilder formatBuilder = new FormatBuilder();
                            formatBuilder.id = this.formatId;
                            formatBuilder.mimeType = (String) this.header.mimeType;
                            formatBuilder.maxInputSize = 4096;
                            formatBuilder.channelCount = this.header.channels;
                            formatBuilder.sampleRate = this.header.sampleRate;
                            formatBuilder.language = this.language;
                            Descriptor format = new Descriptor(formatBuilder);
                            this.trackOutput.setFormat(format);
                            this.formatWritten = true;
                        }
                        this.headerScratch.setPosition(0);
                        this.trackOutput.writeData(this.headerScratch, 4, 0);
                        this.state = 2;
                        break;
                    }
                    // On a header that fails to parse, the four bytes already consumed are dropped
                    // and the search restarts at the current read position.
                    this.bytesRead = 0;
                    this.state = 0;
                    break;
                case 2:
                    // bytesRead is 4 on entry and the header is already written, so frameSize
                    // includes the header: a 417-byte frame copies 413 more bytes here.
                    int length = Math.min(data.bytesLeft(), this.frameSize - this.bytesRead);
                    this.trackOutput.writeData(data, length, 0);
                    this.bytesRead += length;
                    if (this.bytesRead < this.frameSize) {
                        break;
                    }
                    if (this.timeUs != -9223372036854775807L) {
                        this.trackOutput.writeSampleInfo(this.timeUs, 1, this.frameSize, 0, null);
                        this.timeUs += this.frameDurationUs;
                    }

                    this.bytesRead = 0;
                    this.state = 0;
                    break;
                default:
                    throw new IllegalStateException();
            }
        }
    }

    @Override
    public void onPosition(int flags, long timeUs) {
        if (timeUs != -9223372036854775807L) {
            this.timeUs = timeUs;
        }
    }

    @Override
    public void onFlag(boolean createFirstSample) {
    }

    @Override
    public void onFormat(TrackOutputFactory extractorOutput, TrackIds trackIdGenerator) {
        trackIdGenerator.next();
        trackIdGenerator.ensureInitialized();
        this.formatId = trackIdGenerator.formatId;
        trackIdGenerator.ensureInitialized();
        this.trackOutput = extractorOutput.track(trackIdGenerator.trackId, 1);
    }
}
