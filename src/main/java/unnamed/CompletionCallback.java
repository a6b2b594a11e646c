/*
 * Receives a single CompleteResult once some operation finishes.
 */
package unnamed;

public interface CompletionCallback {
    void onComplete(final CompleteResult result);
}
