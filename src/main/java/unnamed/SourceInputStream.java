/*
 * Exposes a BufferedSource as a java.io.InputStream, in one of two modes fixed by kind. Kind 0
 * treats the source as an in-memory Buffer2 and reads bytes straight out of it, reporting end of
 * stream once it is empty; close does nothing in this mode. Any other kind treats the source as a
 * BufferedSource2 that wraps an upstream source and its own buffer. In that mode the buffer is
 * refilled from upstream, in steps of 8192 bytes, only when it is empty. available and both read
 * methods throw IOException once that source is closed, while close simply forwards to it.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

public final class SourceInputStream extends InputStream {
    public final BufferedSource source;
    // 0 reads straight from a buffer, otherwise from a buffered source
    public final int kind;

    private void noop() {
        // Do nothing
    }

    public SourceInputStream(BufferedSource bufferedSource, int kind) {
        this.kind = kind;
        this.source = bufferedSource;
    }

    @Override // java.io.InputStream
    public final int available() throws IOException {
        switch (this.kind) {
            case 0:
                BufferedSource bufferedSource = this.source;
                // The size is a long, so clamping it to Integer.MAX_VALUE keeps the int cast from
                // overflowing. For example, a 3 GB buffer reports 2147483647.
                return (int) Math.min(((Buffer2) bufferedSource).size, 2147483647L);
            default:
                BufferedSource realSource = this.source;
                if (((BufferedSource2) realSource).closed) {
                    throw new IOException("closed");
                }
                return (int) Math.min(((BufferedSource2) realSource).buffer.size, 2147483647L);
        }
    }

    @Override // java.io.InputStream
    public final void close() {
        switch (this.kind) {
            case 0:
                break;
            default:
                BufferedSource bufferedSource = this.source;
                ((BufferedSource2) bufferedSource).close();
                break;
        }
    }

    @Override // java.io.InputStream
    public final int read() throws IOException {
        switch (this.kind) {
            case 0:
                BufferedSource bufferedSource = this.source;
                if (((Buffer2) bufferedSource).size > 0) {
                    // Masking with 255 turns the signed byte into 0..255. A byte of -1 therefore
                    // reads as 255 and cannot be mistaken for end of stream.
                    return ((Buffer2) bufferedSource).readByte() & 255;
                }
                return -1;
            default:
                BufferedSource realSource = this.source;
                if (((BufferedSource2) realSource).closed) {
                    throw new IOException("closed");
                }
                Buffer2 buffer = ((BufferedSource2) realSource).buffer;
                // Buffered bytes are served first. Only an empty buffer triggers one upstream read
                // of up to 8192 bytes, and -1 from upstream means end of stream.
                return (buffer.size != 0 || ((BufferedSource2) realSource).source.read(buffer, 8192L) != -1) ? buffer.readByte() & 255 : -1;
        }
    }

    @Override // java.io.InputStream
    public final int read(byte[] bytes, int offset, int byteCount) throws IOException {
        switch (this.kind) {
            case 0:
                BufferedSource bufferedSource = this.source;
                Intrinsics.r(bytes, "sink");
                return ((Buffer2) bufferedSource).read(bytes, offset, byteCount);
            default:
                BufferedSource realSource = this.source;
                Intrinsics.r(bytes, "data");
                if (((BufferedSource2) realSource).closed) {
                    throw new IOException("closed");
                }
                Rg.j(bytes.length, offset, byteCount);
                Buffer2 buffer = ((BufferedSource2) realSource).buffer;
                // As in the single-byte read, each call makes at most one upstream refill.
                return (buffer.size != 0 || ((BufferedSource2) realSource).source.read(buffer, 8192L) != -1) ? buffer.read(bytes, offset, byteCount) : -1;
        }
    }

    @Override // java.lang.Object
    public final String toString() {
        switch (this.kind) {
            case 0:
                return this.source + ".inputStream()";
            default:
                return this.source + ".inputStream()";
        }
    }
}
