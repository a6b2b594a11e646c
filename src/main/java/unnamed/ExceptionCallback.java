/*
 * Single-method callback that receives an exception to report a failure.
 */
package unnamed;

public interface ExceptionCallback {
    void onError(Exception e);
}
