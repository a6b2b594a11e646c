/*
 * Creates threads from the default factory, each running the task wrapped in a WrappedRunnable.
 * Every thread from one factory gets the same configured name.
 */
package unnamed;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public final class NamedThreadFactory implements ThreadFactory {
    public final String name;
    public final ThreadFactory defaultFactory;

    public NamedThreadFactory(String name) {
        this.defaultFactory = Executors.defaultThreadFactory();
        w60.u(name, "Name must not be null");
        this.name = name;
    }

    @Override
    public final Thread newThread(Runnable runnable) {
        WrappedRunnable wrapper = new WrappedRunnable(runnable, 1);
        Thread thread = this.defaultFactory.newThread(wrapper);
        thread.setName(this.name);
        return thread;
    }
}
