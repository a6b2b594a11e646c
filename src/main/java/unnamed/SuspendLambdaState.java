/*
 * Continuation object for the suspending ColorMath.collect, holding its state between suspensions.
 */
package unnamed;

public final class SuspendLambdaState extends ContinuationImpl {
  public ModelState model;
  public FlowCollector owner;
  public Flow flow;
  public boolean isFirst;
  public int labelState;
  public Object result;

  public SuspendLambdaState(Continuation continuation) {
    super(continuation);
  }

  public final Object invokeSuspend(Object obj) {
    // Stores the resumed value and sets the top bit of labelState, then re-enters
    // ColorMath.collect with this object as its continuation.
    this.result = obj;
    this.labelState |= 0x80000000;
    return ColorMath.collect(null, null, false, this);
  }
}
