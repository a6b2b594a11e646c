/*
 * Reads and writes long arrays through BaseCodec. toBuilder hands an N60's array and its length to
 * an O60, readElement decodes one long per call and stores it at that O60's next position, and
 * newEmptyInstance yields an N60 over a zero-length array.
 */
package unnamed;

public final class LongArrayCodec extends BaseCodec {
    public static final LongArrayCodec INSTANCE = new LongArrayCodec(Q60.a);

    @Override
    public final void readElement(Rd decoder, int index, Object builder, boolean checkIndex) {
        O60 target = (O60) builder;
        Nc.r(target, "builder");
        long value = decoder.b(this.b, index).a();
        HQ.c(target);
        // Writes, then advances: with b at 3, the value lands in a[3] and b becomes 4. HQ.c is
        // called on the target just before this write.
        target.a[target.b++] = value;
    }

    @Override
    public final Object toBuilder(Object obj) {
        long[] values = ((N60) obj).g;
        Nc.r(values, "$this$toBuilder");
        O60 builder = new O60();
        // The builder gets the same array reference, and its count equals the array length, so a
        // 5-element array gives b = 5 before b(10) is called.
        builder.a = values;
        builder.b = values.length;
        builder.b(10);
        return builder;
    }

    @Override
    public final Object newEmptyInstance() {
        return new N60(new long[0]);
    }

    public LongArrayCodec(CodecDescriptor descriptor) {
        super(descriptor);
    }
}
