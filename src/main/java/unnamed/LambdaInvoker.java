/*
 * Wraps a CallbackDispatcher action as a no-argument invoke, with mode fixed at construction. Mode
 * 1 scans the dispatcher's callbacks and clears its active callback; every other mode calls
 * dispatch. Each path returns the same constant.
 */
package unnamed;

import java.util.ListIterator;

/**
 * Runs one of the dispatcher actions, selected by {@code mode}.
 */
public final class LambdaInvoker extends Vw implements Callback2 {
   public final int mode;
   public final CallbackDispatcher owner;

   public LambdaInvoker(CallbackDispatcher closure, int type) {
      super(0);
      this.mode = type;
      this.owner = closure;
   }

   @Override
   public final Object invoke() {
      switch (mode) {
         case 0:
            this.owner.dispatch();
            break;
         case 1: {
            CallbackDispatcher closure = this.owner;
            IndexedDeque pipeline = closure.callbacks;
            // Starting at count() puts the iterator after the last element, so previous() walks
            // back toward the front. An empty deque, or one with no enabled entry, leaves
            // candidate null.
            ListIterator backward = pipeline.listIterator(pipeline.count());
            // Last enabled callback, searched from the end
            Object candidate;
            do {
               if (!backward.hasPrevious()) {
                  candidate = null;
                  break;
               }
               candidate = backward.previous();
            } while (!((DispatchCallback) candidate).enabled);
            DispatchCallback found = (DispatchCallback) candidate;
            closure.activeCallback = null;
            return b70.a;
         }
         default:
            this.owner.dispatch();
            break;
      }

      return b70.a;
   }
}
