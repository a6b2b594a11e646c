/*
 * Abstract operation whose subclasses define how it applies to an OperationTarget.
 */
package unnamed;

public abstract class Operation {
    public abstract void apply(OperationTarget target);
}
