/*
 * An iterator over exactly one value, which may be null. The first next returns it and sets
 * consumed. After that, hasNext is false and next throws NoSuchElementException.
 */
package unnamed;

import java.util.NoSuchElementException;

public final class SingletonIterator extends ReadOnlyIterator {
    public boolean consumed;
    public final Object value;

    public final boolean hasNext() {
        if (!this.consumed) {
            return true;
        }
        return false;
    }

    public final Object next() {
        if (!this.consumed) {
            this.consumed = true;
            return this.value;
        }
        throw new NoSuchElementException();
    }

    public SingletonIterator(Object obj) {
        this.value = obj;
    }
}
