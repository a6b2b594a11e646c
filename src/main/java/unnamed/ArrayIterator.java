/*
 * Walks read-only sequences of several shapes through one Iterator, choosing the shape by the kind
 * code set at construction. hasNext and next switch on that code, and position is the only mutable
 * state: it counts up from zero for most kinds and down from the size for the descriptor kind.
 * Primitive elements come back wrapped in a per-kind object, and remove throws for every kind.
 */
package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;

public class ArrayIterator implements Iterator, IteratorBase {
    // 0: indexed collection, 1: object array, 2: reverse walk over a descriptor, 3-6: byte, int, long and short arrays
    public final int kind;

    public final Object source;

    /**
     * Index of the next element for the forward kinds; for kind 2, the number of elements still to
     * return.
     */
    public int position;

    public ArrayIterator(Object[] objectArray) {
        this.kind = 1;
        Nc.r(objectArray, "array");
        this.source = objectArray;
    }

    public ArrayIterator(Descriptor descriptor) {
        this.kind = 2;
        this.source = descriptor;
        this.position = descriptor.size();
    }

    /**
     * Takes the kind code directly and starts at position 0; source must have the type the code
     * implies, or hasNext and next throw ClassCastException.
     */
    public ArrayIterator(Object source, int kind) {
        this.kind = kind;
        this.source = source;
    }

    @Override
    public final boolean hasNext() {
        switch (this.kind) {
            case 0: {
                return this.position < ((IndexedCollection) this.source).size();
            }
            case 1: {
                return this.position < ((Object[]) (Object[]) this.source).length;
            }
            case 2: {
                return this.position > 0;
            }
            case 3: {
                return this.position < ((byte[]) this.source).length;
            }
            case 4: {
                return this.position < ((int[]) this.source).length;
            }
            case 5: {
                return this.position < ((long[]) this.source).length;
            }
            default: {
                return this.position < ((short[]) this.source).length;
            }
        }
    }

    @Override
    public final Object next() {
        switch (this.kind) {
            case 0: {
                // Checks bounds first, so an exhausted collection throws NoSuchElementException
                // without moving position.
                if (!this.hasNext()) throw new NoSuchElementException();
                int n = this.position++;
                return ((IndexedCollection) this.source).get(n);
            }
            case 1: {
                try {
                    // Relies on the array bounds check; on failure the position is stepped back,
                    // e.g. length 2 at position 2 goes to 3 and back to 2, so repeated calls keep
                    // failing the same way.
                    return ((Object[]) (Object[]) this.source)[this.position++];
                }
                catch (ArrayIndexOutOfBoundsException e) {
                    --this.position;
                    throw new NoSuchElementException(e.getMessage());
                }
            }
            case 2: {
                Descriptor descriptor = (Descriptor) this.source;
                // Turns the remaining count into an index: with size 3, positions 3, 2, 1 give
                // indices 0, 1, 2, so elements come out in index order.
                final int n = descriptor.size() - this.position;
                --this.position;
                return descriptor.get(n);
            }
            case 3: {
                final int position = this.position;
                final byte[] less = (byte[]) this.source;
                // Each primitive case checks before incrementing, so position stays put on failure
                // and the message carries the offending index.
                if (position >= less.length) {
                    throw new NoSuchElementException(String.valueOf(this.position));
                }
                this.position = position + 1;
                return new UnsignedByte(less[position]);
            }
            case 4: {
                final int position2 = this.position;
                final int[] less2 = (int[]) this.source;
                if (position2 >= less2.length) {
                    throw new NoSuchElementException(String.valueOf(this.position));
                }
                this.position = position2 + 1;
                return new H60(less2[position2]);
            }
            case 5: {
                final int position3 = this.position;
                final long[] less3 = (long[]) this.source;
                if (position3 >= less3.length) {
                    throw new NoSuchElementException(String.valueOf(this.position));
                }
                this.position = position3 + 1;
                return new M60(less3[position3]);
            }
            default: {
                final int position4 = this.position;
                final short[] less4 = (short[]) this.source;
                if (position4 >= less4.length) {
                    throw new NoSuchElementException(String.valueOf(this.position));
                }
                this.position = position4 + 1;
                return new R60(less4[position4]);
            }
        }
    }

    @Override
    public final void remove() {
        switch (this.kind) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5: {
                throw new UnsupportedOperationException("Operation is not supported for read-only collection");
            }
            default: {
                throw new UnsupportedOperationException("Operation is not supported for read-only collection");
            }
        }
    }
}
