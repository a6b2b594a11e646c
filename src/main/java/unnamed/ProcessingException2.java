/*
 * ProcessingException subtype that passes its message and cause straight to the superclass.
 */
package unnamed;

public final class ProcessingException2 extends ProcessingException {
    public ProcessingException2(String message, Throwable cause) {
        super(message, cause);
    }
}
