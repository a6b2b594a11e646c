/*
 * Maps a value either directly or through a suspending variant that takes a continuation
 * reference.
 */
package unnamed;

public interface ValueMapper {
   Object map(Object value);

   Object mapSuspending(Object value, ContinuationRef continuation);
}
