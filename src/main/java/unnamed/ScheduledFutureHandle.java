/*
 * Disposable handle around a ScheduledFuture; dispose cancels the future.
 */
package unnamed;

import java.util.concurrent.ScheduledFuture;

public final class ScheduledFutureHandle
  implements DisposableHandle
{
  public final ScheduledFuture future;

  public ScheduledFutureHandle(ScheduledFuture paramScheduledFuture)
  {
    this.future = paramScheduledFuture;
  }

  public final void dispose()
  {
    // Passing false means a task that has already started is not interrupted; only runs that have
    // not yet begun are prevented.
    this.future.cancel(false);
  }

  public final String toString()
  {
    // Prints as DisposableFutureHandle[ followed by the future and a closing bracket.
    StringBuilder localStringBuilder = new StringBuilder("DisposableFutureHandle[");
    return localStringBuilder.append(this.future).append(']').toString();
  }
}
