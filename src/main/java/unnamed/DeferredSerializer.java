/*
 * Implements CodecDescriptor in one of two modes, fixed by the constructor used. Built from a
 * codec, it keeps that codec, and both deserialize and descriptor throw IllegalStateException.
 * Built with no arguments, it obtains its descriptor through ImageLoaderProvider.lazy and decodes
 * a structure that must contain no elements, returning b70.a.
 */
package unnamed;

public final class DeferredSerializer implements CodecDescriptor {
    public final Object lazyDescriptor;
    // 0: wraps another codec and supports nothing, 1: decodes an empty structure
    public final int kind;

    public DeferredSerializer(CodecDescriptor codec) {
        this.kind = 0;
        this.lazyDescriptor = codec;
    }

    public DeferredSerializer() {
        this.kind = 1;
        Object lazyValue = ImageLoaderProvider.lazy(ax.PUBLICATION, new LazyDescriptorInit(this, 3));
        // The value is stored as Object and read back only in descriptor(), which casts it to Zw
        // and calls getValue.
        this.lazyDescriptor = lazyValue;
    }

    @Override
    public Object deserialize(Tg decoder) {
        switch (this.kind) {
            case 0:
                Nc.r(decoder, "decoder");
                throw new IllegalStateException("unsupported");
            default:
                Nc.r(decoder, "decoder");
                yW desc = descriptor();
                ByteReader composite = decoder.w(desc);
                int nextIndex = composite.decodeElementIndex(descriptor());
                // decodeElementIndex must return -1 straight away. Any element index, for example
                // 0, throws "Unexpected index" before endStructure is reached.
                if (nextIndex != -1) {
                    throw new EW(LogUtil.format(nextIndex, "Unexpected index "));
                }
                composite.endStructure(desc);
                return b70.a;
        }
    }

    @Override
    public yW descriptor() {
        switch (this.kind) {
            case 0:
                throw new IllegalStateException("unsupported");
            default:
                Object value = ((Zw) this.lazyDescriptor).getValue();
                return (yW) value;
        }
    }
}
