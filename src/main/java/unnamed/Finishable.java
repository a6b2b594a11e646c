/*
 * Single-method callback invoked to signal that some work has completed.
 */
package unnamed;

public interface Finishable {
    void onDone();
}
