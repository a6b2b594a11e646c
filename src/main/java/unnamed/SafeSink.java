package unnamed;

import java.io.IOException;

/**
 * A sink wrapper that reports an IOException thrown by the wrapped sink to a callback
 * instead of rethrowing it. After such a failure, further written data is skipped.
 */
public final class SafeSink extends ForwardingSink {
    /**
     * Set by the first IOException from write, flush or close and never cleared. Every later write
     * is then skipped.
     */
    public boolean failed;
    public final Function12 onException;

    public SafeSink(Sink sink, Function12 onException) {
        super(sink);
        this.onException = onException;
    }

    @Override
    public final void close() {
        try {
            // Lets the catch below accept the checked IOException of the wrapped sink.
            if (false) {
                throw (IOException) null;
            }
            super.close();
        } catch (IOException e) {
            // The exception goes only to the callback; close returns normally, so the caller
            // cannot tell from the return.
            this.failed = true;
            this.onException.invoke(e);
        }
    }

    @Override
    public final void flush() {
        try {
            if (false) {
                throw (IOException) null;
            }
            super.flush();
        } catch (IOException e) {
            this.failed = true;
            this.onException.invoke(e);
        }
    }

    @Override
    public final void write(Buffer2 source, long byteCount) {
        // After a failure the bytes are still consumed from source, so the caller's buffer drains
        // as if it had been written.
        if (this.failed) {
            source.skip(byteCount);
            return;
        }
        try {
            if (false) {
                throw (IOException) null;
            }
            super.write(source, byteCount);
        } catch (IOException e) {
            // The failing write's bytes may be partly consumed; nothing retries them.
            this.failed = true;
            this.onException.invoke(e);
        }
    }
}
