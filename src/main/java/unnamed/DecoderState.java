/*
 * Holds mutable decoding progress: a state code, started and finished flags, a length, a header
 * buffer and a four-byte length buffer.
 */
package unnamed;

public final class DecoderState extends BaseState {
    public int state;
    public boolean started;
    public boolean finished;
    public int length;
    public final ByteBufferHolder headerBuffer = new ByteBufferHolder(FlowMerge.INITIAL_DATA);
    public final ByteBufferHolder lengthBuffer = new ByteBufferHolder(4);

    public DecoderState(ContextHost contextHost) {
        super(contextHost);
    }
}
