/*
 * An immutable triple that pairs a BackendResponse with an int index and a long offset.
 */
package unnamed;

public final class ChunkRef {
   public final BackendResponse source;
   public final int index;
   public final long offset;

   public ChunkRef(BackendResponse source, int index, long offset) {
      this.source = source;
      this.index = index;
      this.offset = offset;
   }
}
