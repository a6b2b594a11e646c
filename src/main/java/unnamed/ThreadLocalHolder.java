/*
 * Holds a static int constant, DEFAULT_FLAG, which is set to 0 when the class initializes.
 */
package unnamed;

public abstract class ThreadLocalHolder {
   public static final int DEFAULT_FLAG;

   static {
      DEFAULT_FLAG = 0;
      new ThreadLocal();
   }
}
