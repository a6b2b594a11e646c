/*
 * Holds one TaskContext reference, set at construction and never reassigned.
 */
package unnamed;

public final class ValueHolder {
    public final TaskContext delegate;

    public ValueHolder(TaskContext delegate) {
        this.delegate = delegate;
    }
}
