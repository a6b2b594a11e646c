/*
 * Defers one small action until run(), where kind picks the action and payload plus argument
 * supply its target and value. Kind 0 passes the argument to the holder's current dialog, if there
 * is one. Kind 1 reports an init result to a list of listeners. Kind 2 smooth-scrolls a calendar's
 * list to the argument. Kind 3 calls cancel with the argument on the service's k field. Any other
 * kind hands the argument to an IndexedReceiver. Payload must match the type its kind implies, or
 * the cast throws ClassCastException.
 */
package unnamed;

import androidx.work.impl.foreground.SystemForegroundService;

import com.google.android.material.datepicker.MaterialCalendar;

import java.util.ArrayList;
import java.util.List;

/**
 * Runnable whose action is selected by {@code kind}.
 */
public final class DeferredCallback implements Runnable {
   public final Object payload;
   public final int argument;
   public final int kind;

   public DeferredCallback(int argument, int kind, Object payload) {
      this.kind = kind;
      this.payload = payload;
      this.argument = argument;
   }

   /**
    * This constructor always sets kind 1. It copies the list, so later changes to the caller's
    * list do not change which listeners run.
    */
   public DeferredCallback(List list, int argument, Throwable tail) {
      this.kind = 1;
      T9.K(list, "initCallbacks cannot be null");
      this.payload = new ArrayList(list);
      this.argument = argument;
   }

   @Override
   public final void run() {
      switch (this.kind) {
         case 0:
            ActivityHolder holder = (ActivityHolder) this.payload;
            DialogUtils utils = (DialogUtils) holder.current;
            if (utils != null) {
               utils.notifyValue(this.argument);
            }
            break;
         case 1:
            ArrayList<InitListener> callbacks = (ArrayList) this.payload;
            int count = callbacks.size();
            // Only argument 1 counts as success; any other value, such as 0 or 2, makes every
            // listener receive onInitFailed.
            if (this.argument != 1) {
               for (int k = 0; k < count; ++k) {
                  callbacks.get(k).onInitFailed();
               }
            } else {
               for (int k = 0; k < count; ++k) {
                  callbacks.get(k).onInitialized();
               }
            }
            break;
         case 2:
            MaterialCalendar calendar = (MaterialCalendar) this.payload;
            calendar.recyclerView.smoothScrollToPosition(this.argument);
            break;
         case 3:
            SystemForegroundService service = (SystemForegroundService) this.payload;
            service.k.cancel(this.argument);
            break;
         default:
            IndexedReceiver receiver = (IndexedReceiver) this.payload;
            receiver.accept(this.argument);
            break;
      }
   }
}
