/*
 * Firebase ObjectEncoder that writes a CacheSizeInfo as two fields: the current cache size under
 * tag 1 and the maximum under tag 2.
 */
package unnamed;

import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

import java.io.IOException;

public final class CacheSizeEncoder implements ObjectEncoder {
    public static final FieldDescriptor CURRENT_CACHE_SIZE_FIELD = ProtobufDescriptors.withTag(1, FieldDescriptor.builder("currentCacheSizeBytes"));
    public static final FieldDescriptor MAX_CACHE_SIZE_FIELD = ProtobufDescriptors.withTag(2, FieldDescriptor.builder("maxCacheSizeBytes"));
    public static final CacheSizeEncoder INSTANCE = new CacheSizeEncoder();

    @Override
    public final void encode(Object obj, Object obj2) throws IOException {
        // Both arguments are cast without checks, so anything other than a CacheSizeInfo and an
        // ObjectEncoderContext raises ClassCastException.
        CacheSizeInfo it = (CacheSizeInfo) obj;
        ObjectEncoderContext ctx = (ObjectEncoderContext) obj2;
        ctx.add(CURRENT_CACHE_SIZE_FIELD, it.currentBytes);
        ctx.add(MAX_CACHE_SIZE_FIELD, it.maxBytes);
    }
}
