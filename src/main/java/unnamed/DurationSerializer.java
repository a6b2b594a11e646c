/*
 * Decodes a duration from an ISO-8601 duration string read from the decoder and wraps it in
 * Duration. The shared instance reports a primitive descriptor named kotlin.time.Duration.
 */
package unnamed;

public final class DurationSerializer implements CodecDescriptor {
    public static final DurationSerializer instance = new DurationSerializer();
    public static final PrimitiveClassDescriptor descriptor = new PrimitiveClassDescriptor("kotlin.time.Duration", PlaybackState2.ENDED);

    @Override
    public final Object deserialize(Decoder decoder) {
        Intrinsics.checkNotNullParameter(decoder, "decoder");
        int companionId = Duration.companionId;
        String value = decoder.decodeString();
        Intrinsics.checkNotNullParameter(value, "value");
        long duration;
        try {
            duration = ResultKt.parseIsoString(value);
        } catch (IllegalArgumentException e) {
            // The parse failure is rethrown with the offending text quoted and the original
            // exception as its cause.
            throw new IllegalArgumentException(StringUtils.concat("Invalid ISO duration string format: '", value, "'."), e);
        }
        return new Duration(duration);
    }

    @Override
    public final SerialDescriptor getDescriptor() {
        return descriptor;
    }
}
