/*
 * Checked exception for a failed AudioTrack write. It carries the write result as errorCode, the
 * Dp format and whether the failure is recoverable, and puts the result code into the message.
 */
package unnamed;

public final class AudioWriteException extends Exception {
    public final boolean recoverable;
    public final int errorCode;
    public final Dp format;

    public AudioWriteException(int writeResult, Dp format, boolean recoverable) {
        super("AudioTrack write failed: " + writeResult);
        this.recoverable = recoverable;
        this.errorCode = writeResult;
        this.format = format;
    }
}
