/*
 * Every item occupies one span, so span index is position modulo spanCount. For example, position
 * 7 with 3 spans gives 1.
 */
package unnamed;

public final class FullSpanLookup extends SpanLookup {
    public final int getSpanIndex(int position, int spanCount) {
        return position % spanCount;
    }

    public final int getSpanSize(int position) {
        return 1;
    }
}
