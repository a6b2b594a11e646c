/*
 * Walks an arithmetic progression from first toward last by step, boxing each value for the
 * Iterator interface.
 */
package unnamed;

import kotlin.jvm.internal.markers.KMappedMarker;
import java.util.Iterator;
import java.util.NoSuchElementException;

public final class IntRangeIterator implements Iterator, KMappedMarker {
    public final int step;
    public final int end;
    public boolean hasMore;
    public int nextValue;

    public IntRangeIterator(int first, int last, int step) {
        this.step = step;
        this.end = last;
        // The range is empty when the step points away from last, for example first 5, last 1,
        // step 1. In that case nextValue is set to last and hasMore to false, so nextInt throws.
        boolean nonEmpty = step > 0 ? first <= last : first >= last;
        this.hasMore = nonEmpty;
        this.nextValue = !nonEmpty ? last : first;
    }

    public final int nextInt() {
        int value = this.nextValue;
        // Iteration stops only on an exact hit of end. For first 0, last 6, step 2 the values are
        // 0, 2, 4, 6, and the call after 6 throws.
        if (value == this.end) {
            if (!this.hasMore) {
                throw new NoSuchElementException();
            }
            this.hasMore = false;
        } else {
            this.nextValue = this.step + value;
        }
        return value;
    }

    @Override
    public final boolean hasNext() {
        return this.hasMore;
    }

    @Override
    public final Object next() {
        return Integer.valueOf(nextInt());
    }

    @Override
    public final void remove() {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }
}
