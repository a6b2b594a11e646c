/*
 * Supplier that picks one of three results from a DescriptorHolder by the which field. Value 0
 * combines the holder with the array from its lazy value. Value 1 yields a one-element array with
 * the serializer's lazy descriptor, or a shared empty array when there is no serializer. Any other
 * value passes an empty list through toArrayOrEmpty, or null when there is no serializer.
 */
package unnamed;

import java.util.ArrayList;

public final class KeyedSupplier extends LambdaBase implements Callback2 {
    public final int which;
    public final DescriptorHolder holder;

    public KeyedSupplier(DescriptorHolder descriptorHolder, int which) {
        super(0);
        this.which = which;
        this.holder = descriptorHolder;
    }

    @Override // unnamed.Callback2
    public final Object invoke() {
        DescriptorHolder descriptorHolder = this.holder;
        switch (this.which) {
            case 0:
                return FlowMerge.combine(descriptorHolder, (ElementDescriptor[]) ((LazyValue) descriptorHolder.lazy).getValue());
            case 1:
                DeferredSerializer deferredSerializer = descriptorHolder.serializer;
                return deferredSerializer != null ? new CodecDescriptor[]{(CodecDescriptor) deferredSerializer.lazyDescriptor} : RuntimeHelpers.EMPTY_ARRAY;
            default:
                return DialogUtils.toArrayOrEmpty(descriptorHolder.serializer != null ? new ArrayList<>(0) : null);
        }
    }
}
