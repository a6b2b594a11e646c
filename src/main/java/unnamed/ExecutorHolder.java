/*
 * Exposes SingletonFunction.INSTANCE as executor after a static check that it takes three
 * arguments.
 */
package unnamed;

public abstract class ExecutorHolder {
    public static final SingletonFunction executor;

    static {
        SingletonFunction instance = SingletonFunction.INSTANCE;
        TypeChecks.checkArity(3, instance);
        executor = instance;
    }
}
