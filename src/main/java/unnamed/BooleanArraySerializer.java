/*
 * Serializes boolean arrays by collecting decoded elements into a growable BooleanBuffer,
 * appending one value for each element index.
 */
package unnamed;

public final class BooleanArraySerializer extends BaseCodec {
    public static final BooleanArraySerializer INSTANCE = new BooleanArraySerializer(BooleanElementSerializer.INSTANCE);

    @Override
    public final Object toBuilder(Object obj) {
        // The incoming array becomes the buffer's backing storage as is, with size set to its
        // length, before reserve(10) asks for headroom.
        boolean[] array = (boolean[]) obj;
        Intrinsics.checkNotNullParameter(array, "<this>");
        BooleanBuffer builder = new BooleanBuffer();
        builder.items = array;
        builder.size = array.length;
        builder.reserve(10);
        return builder;
    }

    @Override
    public final Object emptyArray() {
        return new boolean[0];
    }

    @Override
    public final void encodeElement(ByteReader byteReader, int i, Object obj, boolean z) {
        BooleanBuffer builder = (BooleanBuffer) obj;
        Intrinsics.checkNotNullParameter(builder, "builder");
        boolean value = byteReader.readBoolean(descriptor, i);
        // Capacity is ensured before the write so that items[size] is in bounds; with size 3, the
        // value lands in items[3] and size becomes 4.
        ArrayBuilders.ensureCapacity(builder);
        boolean[] items = builder.items;
        int index = builder.size;
        builder.size = index + 1;
        items[index] = value;
    }

    public BooleanArraySerializer(ElementSerializer serializer) {
        super(serializer);
    }
}
