/*
 * Adapts a seekable ByteStream to MediaDataSource and tracks the stream's read position, so
 * sequential reads avoid a seek.
 */
package unnamed;

import android.media.MediaDataSource;

import java.io.IOException;

public final class StreamMediaDataSource extends MediaDataSource {
    public final ByteStream stream;
    /**
     * The stream's current offset. -1 marks it unknown after end of data or an IOException, which
     * forces a seek on the next read.
     */
    public long position;

    public StreamMediaDataSource(ByteStream stream) {
        this.stream = stream;
    }

    @Override
    public final void close() {}

    @Override
    public final long getSize() {
        // -1 tells MediaDataSource callers that the size is unknown.
        return -1L;
    }

    @Override
    public final int readAt(long position, byte[] buffer, int offset, int size) {
        int readBytes = -1;
        if (size != 0) {
            if (position < 0L) {
                return -1;
            }
            try {
                ByteStream stream = this.stream;
                long streamPosition = this.position;
                int bytesToRead;
                if (streamPosition != position) {
                    // A jump to or past the cached position plus the available bytes is treated as
                    // end of data: at position 100 with 50 bytes available, a read at 150 returns
                    // -1 while a read at 120 seeks.
                    if (streamPosition >= 0L && position >= streamPosition + (long) stream.input.available()) {
                        return -1;
                    }
                    stream.seek(position);
                    this.position = position;
                }

                // Each read is capped at what available reports.
                if (size > stream.input.available()) {
                    bytesToRead = stream.input.available();
                } else {
                    bytesToRead = size;
                }

                readBytes = stream.read(buffer, offset, bytesToRead);
                if (readBytes < 0) {
                    this.position = -1L;
                } else {
                    this.position += (long) readBytes;
                }
            } catch (IOException ignored) {
                readBytes = -1;
                this.position = -1L;
            }
        } else {
            readBytes = 0;
        }
        return readBytes;
    }
}
