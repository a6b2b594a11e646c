/*
 * Abstract base joining ReadableSource and WritableSink, with no members of its own.
 */
package unnamed;

public abstract class SourceBase implements ReadableSource, WritableSink {}
