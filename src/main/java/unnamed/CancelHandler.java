/*
 * Function1 whose invoke runs one of two cancellation actions, chosen by the mode given at
 * construction. target and payload are cast to the types that mode needs, so they must match it or
 * invoke throws ClassCastException.
 */
package unnamed;

import android.os.CancellationSignal;

public final class CancelHandler extends LambdaBase implements Function1
{
  public final int mode;
  public final Object target;
  public final Object payload;

  public CancelHandler(Object target, int i, Object obj)
  {
    super(1);
    this.mode = i;
    this.target = target;
    this.payload = obj;
  }

  @Override
  public final Object invoke(Object obj)
  {
    // Mode 0 cancels the CancellationSignal and then calls cancel(null) on the
    // LoggingErrorHandler. Any other mode removes the HandlerRunnable from the handler of a
    // CoroutineContext2. Both return Unit.INSTANCE whatever obj is.
    switch (this.mode)
    {
    case 0:
      ((CancellationSignal) this.target).cancel();
      ((LoggingErrorHandler) this.payload).cancel(null);
      return Unit.INSTANCE;
    default:
      ((CoroutineContext2) this.target).handler.removeCallbacks((HandlerRunnable) this.payload);
      return Unit.INSTANCE;
    }
  }
}
