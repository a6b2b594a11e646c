/*
 * Wraps another Ff, adds a constant to the float that Ff returns for given bounds, and clamps the
 * sum at zero. Nested wrappers are flattened in the constructor, so equality and hashing compare
 * only the innermost Ff and the summed offset.
 */
package unnamed;

import android.graphics.RectF;

import java.util.Arrays;

public final class OffsetShape implements Ff {
    public final Ff inner;
    public final float offset;

    public OffsetShape(float offset, Ff inner) {
        // Collapse nested offsets into a single one around the innermost value.
        while (inner instanceof OffsetShape) {
            offset += ((OffsetShape) inner).offset;
            inner = ((OffsetShape) inner).inner;
        }
        this.inner = inner;
        this.offset = offset;
    }

    @Override
    public final float a(RectF bounds) {
        // The clamp applies once to the total: an inner value of 4 with offset -6 gives 0 rather
        // than -2.
        return Math.max(0.0f, this.inner.a(bounds) + this.offset);
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof OffsetShape)) {
            return false;
        }
        OffsetShape offsetShape = (OffsetShape) obj;
        if (this.inner.equals(offsetShape.inner) && this.offset == offsetShape.offset) {
            return true;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return Arrays.hashCode(new Object[]{this.inner, Float.valueOf(this.offset)});
    }
}
