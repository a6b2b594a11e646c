/*
 * Removes one pending entry from a SharedBuffer's slot array when disposed. The buffer's lock is
 * held so the check and the clearing cannot interleave with other buffer work.
 */
package unnamed;

public final class SlotDisposable implements bk {
   public final SharedBuffer buffer;
   public final long index;
   public final Object value;
   public final Ca continuation;

   public SlotDisposable(SharedBuffer buffer, long index, Object value, Ca continuation) {
      this.buffer = buffer;
      this.index = index;
      this.value = value;
      this.continuation = continuation;
   }

   @Override
   public final void dispose() {
      SharedBuffer buffer = this.buffer;
      synchronized (buffer) {
         if (this.index >= buffer.headIndex()) {
            Object[] slots = buffer.slots;
            Nc.o(slots);
            long at = this.index;
            // Clear the slot only if it still holds this entry
            if (slots[(int) at & slots.length - 1] == this) {
               Rg.c(slots, at, Rg.g);
               buffer.cleanupTail();
            }
         }
      }
   }
}
