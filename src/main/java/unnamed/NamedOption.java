/*
 * The base for options that expose a name and an enabled flag, and whose string form is just the
 * name.
 */
package unnamed;

public abstract class NamedOption extends JsonReadResult {
   public abstract String getName();

   public abstract boolean isEnabled();

   @Override
   public String toString() {
      return this.getName();
   }

   public static final NamedOptionCompanion Companion = new NamedOptionCompanion();
}
