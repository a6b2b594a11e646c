/*
 * Abstract subclass of ImageLoaderProvider that adds no members of its own.
 */
package unnamed;

public abstract class AbstractSharedBase extends ImageLoaderProvider {
}
