package unnamed;

/**
 * Implementations must be u20 instances whose g is an s4, or post throws ClassCastException.
 */
public interface TaskExecutor {
    // Forwards to the executor held by the implementing u20.
    default void post(Runnable task) {
        ((s4) ((u20) this).g).execute(task);
    }
}
