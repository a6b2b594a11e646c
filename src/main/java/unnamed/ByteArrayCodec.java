/*
 * Byte-array codec that reads bytes one at a time into a growable ByteArrayBuilder. An empty
 * holder is the starting value, and toBuilder lets appending continue onto an existing array. A
 * single shared INSTANCE is built once from the default source.
 */
package unnamed;

public final class ByteArrayCodec extends BaseCodec {

    public static final ByteArrayCodec INSTANCE;

    @Override
    public final void appendByte(ByteReader reader, int i, Object obj, boolean z) {
        ByteArrayBuilder builder = (ByteArrayBuilder) obj;
        Intrinsics.checkNotNullParameter(builder, "builder");

        // Reads the element at index i for this codec's descriptor. The capacity check runs before
        // the write so bytes[size] has room, and size then moves past the new byte.
        byte value = reader.read(this.descriptor, i).toByte();
        ArrayBuilders.ensureCapacity(builder);
        builder.bytes[builder.size++] = value;
    }

    @Override
    public final Object emptyValue() {
        return new ByteArrayHolder(new byte[0]);
    }

    @Override
    public final Object toBuilder(Object obj) {
        byte[] bytes = ((ByteArrayHolder) obj).bytes;
        Intrinsics.checkNotNullParameter(bytes, "$this$toBuilder");

        // The builder starts with size equal to the array length, so new bytes land after the
        // existing ones; it then requests a capacity of 10.
        ByteArrayBuilder builder = new ByteArrayBuilder();
        builder.bytes = bytes;
        builder.size = bytes.length;
        builder.ensureCapacity(10);
        return builder;
    }

    static {
        ByteArrayCodec serializer = new ByteArrayCodec(ByteCodecSource.DEFAULT);
        INSTANCE = serializer;
    }

    public ByteArrayCodec(SerializerSource serializerSourceof) {
        super(serializerSourceof);
    }
}
