/*
 * Exception subtype of iw that only passes its message to the parent constructor.
 */
package unnamed;

public final class NamedException extends iw {
    public NamedException(String message) {
        super(message);
    }
}
