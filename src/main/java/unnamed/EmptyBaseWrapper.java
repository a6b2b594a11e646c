/*
 * A concrete BaseWrapper subclass that adds no members, so it behaves exactly like its parent.
 */
package unnamed;

public final class EmptyBaseWrapper extends BaseWrapper {
}
