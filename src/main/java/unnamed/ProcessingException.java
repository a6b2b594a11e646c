/*
 * Carries an IllegalStateException together with the ProcessorInfo it belongs to, handing both to
 * ProcessingExceptionBase.
 */
package unnamed;

public final class ProcessingException extends ProcessingExceptionBase {
    public ProcessingException(IllegalStateException illegalStateException, ProcessorInfo processorInfo) {
        super(illegalStateException, processorInfo);
    }
}
