/*
 * Holds a source endpoint and a sink endpoint as mutable fields.
 */
package unnamed;

public abstract class StreamSource {
    public SourceEndpoint source;
    public SinkEndpoint sink;
}
