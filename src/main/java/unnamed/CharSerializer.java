/*
 * Shared serializer for Kotlin Char values: deserializing reads one char from the decoder and
 * boxes it, and the descriptor names the type kotlin.Char.
 */
package unnamed;

public final class CharSerializer implements CodecDescriptor {
    public static final CharSerializer INSTANCE;
    public static final PrimitiveClassDescriptor descriptor;

    @Override
    public final Object deserialize(Decoder decoder) {
        return Character.valueOf(decoder.decodeChar());
    }

    @Override
    public final SerialDescriptor getDescriptor() {
        return descriptor;
    }

    static {
        CharSerializer serializer = new CharSerializer();
        INSTANCE = serializer;
        descriptor = new PrimitiveClassDescriptor("kotlin.Char", PlaybackState2.READY);
    }
}
