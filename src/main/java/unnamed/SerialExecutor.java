/*
 * Executor that queues tasks and hands them to an underlying executor one at a time. The
 * constructor picks a mode from the type of executor passed, and both execute and scheduleNext
 * switch on it. execute wraps each task with a reference to this object, enqueues it, and starts
 * scheduleNext only when no task is active. scheduleNext polls the next wrapper into active and
 * submits it.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;
import java.util.ArrayDeque;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

public final class SerialExecutor implements Executor {
    public final Executor executor;
    public final ArrayDeque tasks;
    /**
     * 0 for a WorkManager serial executor, 1 for an ExecutorService, and 2 for any other Executor.
     */
    public final int mode;
    public final Object lock;
    /**
     * Non-null while a polled task has been submitted; while it is set, execute only queues.
     */
    public Runnable active;

    public SerialExecutor(androidx.work.impl.utils.taskexecutor.SerialExecutor taskRunner) {
        this.mode = 0;
        this.lock = new Object();
        this.tasks = new ArrayDeque();
        this.executor = taskRunner;
    }

    public SerialExecutor(ExecutorService executorService) {
        this.mode = 1;
        this.lock = new Object();
        this.tasks = new ArrayDeque();
        this.executor = executorService;
    }

    public SerialExecutor(Executor executor) {
        this.mode = 2;
        Intrinsics.checkNotNullParameter(executor, "executor");
        this.executor = executor;
        this.tasks = new ArrayDeque();
        this.lock = new Object();
    }

    public final void scheduleNext() {
        switch (mode) {
            case 0 -> {
                synchronized (this.lock) {
                    Runnable runnableActive = (Runnable) this.tasks.poll();
                    this.active = runnableActive;
                    if (runnableActive != null) {
                        ((androidx.work.impl.utils.taskexecutor.SerialExecutor) this.executor).execute(runnableActive);
                    }
                }
            }
            // This branch does not take the lock itself; when reached from execute, it runs inside
            // that method's synchronized block.
            case 1 -> {
                Runnable runnableActive2 = (Runnable) this.tasks.poll();
                this.active = runnableActive2;
                if (runnableActive2 != null) {
                    ((ExecutorService) this.executor).execute(runnableActive2);
                }
            }
            default -> {
                // Re-entering the lock from execute is allowed because Java monitors are
                // reentrant.
                synchronized (this.lock) {
                    Runnable runnableActive3 = (Runnable) this.tasks.poll();
                    this.active = runnableActive3;
                    if (runnableActive3 != null) {
                        this.executor.execute(runnableActive3);
                    }
                }
            }
        }
    }

    @Override
    public final void execute(Runnable task) {
        switch (mode) {
            case 0:
                synchronized (this.lock) {
                    this.tasks.add(new SwitchRunnable2(this, 0, task));
                    if (this.active == null) {
                        scheduleNext();
                    }
                }
                break;
            case 1:
                synchronized (this.lock) {
                    this.tasks.add(new IndexedRunnable(task, 0, this));
                    if (this.active == null) {
                        scheduleNext();
                    }
                }
                break;
            default:
                // Only mode 2 rejects a null task up front.
                Intrinsics.checkNotNullParameter(task, "command");
                synchronized (this.lock) {
                    // offer and add behave alike on the unbounded ArrayDeque.
                    this.tasks.offer(new IndexedRunnable(task, 0, this));
                    if (this.active == null) {
                        scheduleNext();
                    }
                }
                break;
        }
    }
}
