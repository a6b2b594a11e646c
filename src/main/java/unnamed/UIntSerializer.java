/*
 * Serializer for kotlin.UInt with one shared instance and descriptor. a(decoder) decodes with the
 * descriptor and wraps the m() result in an H60, and b() returns that same descriptor.
 */
package unnamed;

public final class UIntSerializer implements Nw {
    public static final UIntSerializer instance = new UIntSerializer();
    public static final Ru descriptor = DialogUtils.primitiveDescriptor("kotlin.UInt", jv.a);

    @Override
    public final Object a(Tg decoder) {
        Nc.r(decoder, "decoder");
        return new H60(decoder.r(descriptor).m());
    }

    @Override
    public final yW b() {
        return descriptor;
    }
}
