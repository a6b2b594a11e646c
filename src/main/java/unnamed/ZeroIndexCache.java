/*
 * A CounterBase subclass with a shared ZERO instance built from seed 0.
 */
package unnamed;

public final class ZeroIndexCache extends CounterBase {
   public static final ZeroIndexCache ZERO = new ZeroIndexCache(0);

   public ZeroIndexCache(int seed) {
      super(seed);
   }
}
