/*
 * Runs a SimpleDecoder on its own thread by calling decode repeatedly until it returns false.
 */
package unnamed;

public final class DecoderThread extends Thread {
    public final SimpleDecoder decoder;

    public DecoderThread(SimpleDecoder simpleDecoder) {
        super("ExoPlayer:SimpleDecoder");
        this.decoder = simpleDecoder;
    }

    @Override // java.lang.Thread, java.lang.Runnable
    public final void run() {
        try {
            do {
            } while (this.decoder.decode());
        } catch (InterruptedException e) {
            // An interrupt is rethrown unchecked, ending the thread with an uncaught exception.
            throw new IllegalStateException(e);
        }
    }
}
