/*
 * Adds no members; subclasses inherit everything from ImageLoaderProvider through it.
 */
package unnamed;

public abstract class LazyHolderBase extends ImageLoaderProvider {
}
