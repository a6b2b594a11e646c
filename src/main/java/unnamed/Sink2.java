/*
 * A subtype of Sink that adds no methods of its own.
 */
package unnamed;

public interface Sink2 extends Sink {
}
