/*
 * A growable Object array that collects items in order. append reserves one more slot through
 * ensureCapacity and then writes at index size. appendAll reserves room for the whole list up
 * front. It bulk-copies a CopyableList into contents and otherwise hands each element to the
 * subclass's appendItem. When sharedContents is set, ensureCapacity copies the array before any
 * write, so a write never lands in an array marked shared.
 */
package unnamed;

import java.util.Arrays;
import java.util.List;

public abstract class ArrayBuilder {
    public Object[] contents;
    public boolean sharedContents;
    public int size;

    public abstract ArrayBuilder appendItem(Object obj);

    public final void append(Object obj) {
        // Rejects a null item with a NullPointerException before capacity or size change.
        obj.getClass();
        ensureCapacity(this.size + 1);
        Object[] objArr = this.contents;
        int i = this.size;
        this.size = i + 1;
        objArr[i] = obj;
    }

    public void addItem(Object obj) {
        append(obj);
    }

    public final void appendAll(List<?> items) {
        if (items != null) {
            int size = this.size;
            // Reserves space for every incoming element at once, so a CopyableList can copy
            // straight into contents and report the new size.
            ensureCapacity(items.size() + size);
            if (items instanceof CopyableList) {
                Object[] objArr = this.contents;
                this.size = ((CopyableList) items).copyInto(this.size, objArr);
                return;
            }
        }
        for (Object appendItem : items) {
            appendItem(appendItem);
        }
    }

    /**
     * The first argument is the current length and the second the required minimum. Growth is 1.5x
     * plus one, or the required value rounded up to a power of two if that is larger. For example,
     * length 4 needing 5 gives 4+2+1=7, while length 4 needing 20 gives highestOneBit(19)<<1 = 32.
     */
    public static int expandCapacity(int rounds, int oldCapacity) {
        // A negative requirement means size plus the added count overflowed int.
        if (oldCapacity < 0) {
            throw new AssertionError("cannot store more than MAX_VALUE elements");
        }
        int i = rounds + (rounds >> 1) + 1;
        if (i < oldCapacity) {
            i = Integer.highestOneBit(oldCapacity - 1) << 1;
        }
        // Overflow of the 1.5x formula is clamped to Integer.MAX_VALUE.
        if (i < 0) {
            return Integer.MAX_VALUE;
        }
        return i;
    }

    public ArrayBuilder() {
        // The initial capacity is fixed at 4 slots.
        CommonUtils.checkNonnegative(4, "initialCapacity");
        this.contents = new Object[4];
        this.size = 0;
    }

    public final void ensureCapacity(int i) {
        Object[] objArr = this.contents;
        if (objArr.length < i) {
            this.contents = Arrays.copyOf(objArr, expandCapacity(objArr.length, i));
            this.sharedContents = false;
        } else if (this.sharedContents) {
            this.contents = (Object[]) objArr.clone();
            this.sharedContents = false;
        }
    }
}
