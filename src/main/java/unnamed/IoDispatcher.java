/*
 * Singleton coroutine dispatcher that is also an Executor, forwarding all work to a limited view
 * of ThreadPoolDispatcher.INSTANCE built once in the static initializer. It reports itself as
 * Dispatchers.IO and refuses close.
 */
package unnamed;

import java.util.concurrent.Executor;

public final class IoDispatcher extends CoroutineDispatcher
  implements Executor
{
  public static final Dispatcher dispatcher;
  public static final IoDispatcher INSTANCE = new IoDispatcher();

  static
  {
    int i = Constants.processorCount;
    // Parallelism comes from the kotlinx.coroutines.io.parallelism system property, defaulting to
    // the larger of processorCount and 64.
    Dispatcher localDispatcher = ThreadPoolDispatcher.INSTANCE.limitedTo(SystemProps.intProperty("kotlinx.coroutines.io.parallelism", Math.max(i, 64), 0, 0, 12));
    dispatcher = localDispatcher;
  }

  public final void dispatch(CoroutineContext paramCoroutineContext, Runnable paramRunnable)
  {
    dispatcher.dispatch(paramCoroutineContext, paramRunnable);
  }

  public final void dispatchYield(CoroutineContext paramCoroutineContext, Runnable paramRunnable)
  {
    dispatcher.dispatchYield(paramCoroutineContext, paramRunnable);
  }

  public final void close()
  {
    // Always throws, so the shared instance cannot be shut down through this method.
    throw new IllegalStateException("Cannot be invoked on Dispatchers.IO");
  }

  public final void execute(Runnable paramRunnable)
  {
    // Executor entry point: runs the task through dispatch with DefaultDispatcher.context as its
    // context.
    dispatch(DefaultDispatcher.context, paramRunnable);
  }

  public final String toString()
  {
    return "Dispatchers.IO";
  }
}
