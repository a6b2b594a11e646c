/*
 * Function reference singleton that, given a long id and a previous pW, builds a new pW from that
 * id, the previous one and 0; its metadata names createSegment on oW.
 */
package unnamed;

public final class SegmentFactory extends Nr implements Ar {
    public static final SegmentFactory INSTANCE = new SegmentFactory(2, oW.class, "createSegment",
            "createSegment(JLkotlinx/coroutines/sync/SemaphoreSegment;)Lkotlinx/coroutines/sync/SemaphoreSegment;", 1);

    @Override
    public final Object invoke(Object p0, Object p1) {
        long id = ((Number) p0).longValue();
        pW prev = (pW) p1;
        int ownerValue = oW.a;
        return new pW(id, prev, 0);
    }

    public SegmentFactory(int arity, Class owner, String name, String signature, int flags) {
        super(arity, owner, name, signature, flags);
    }
}
