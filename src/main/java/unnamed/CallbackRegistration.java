/*
 * Contract for attaching a ResultCallback3 with register and detaching it again with unregister.
 */
package unnamed;

public interface CallbackRegistration {
    void register(ResultCallback3 resultCallback);

    void unregister();
}
