/*
 * Wraps a SortedSet and a predicate so the wrapper only shows elements that pass the predicate.
 * Range views return new wrappers over the backing set's range views, and comparator comes
 * straight from the backing set.
 */
package unnamed;

import java.util.Comparator;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.SortedSet;

public final class FilteredSortedSet extends FilteredSet implements SortedSet {
    @Override
    public final Comparator comparator() {
        return ((SortedSet) this.unfiltered).comparator();
    }

    @Override
    public final Object first() {
        Object obj;
        Iterator iterator = this.unfiltered.iterator();
        // getClass() is called only so that a null iterator or predicate throws
        // NullPointerException before the loop.
        iterator.getClass();
        Predicate predicate = this.predicate;
        predicate.getClass();
        while (iterator.hasNext()) {
            obj = iterator.next();
            if (predicate.apply(obj)) {
                return obj;
            }
        }
        // Reached when no element passes, which includes an empty backing set.
        throw new NoSuchElementException();
    }

    @Override
    public final SortedSet headSet(Object obj) {
        // The view keeps the same predicate, so filtering still applies inside the narrowed range.
        return new FilteredSortedSet(((SortedSet) this.unfiltered).headSet(obj), this.predicate);
    }

    /**
     * Walks downward: it takes the backing set's last element and, if that is rejected, narrows to
     * the headSet below it. For {1,2,3} with an even-only predicate, 3 is rejected, then {1,2}
     * gives 2, which is returned. If nothing passes, the backing set's last() on an empty set
     * throws NoSuchElementException.
     */
    @Override
    public final Object last() {
        SortedSet sortedSet = (SortedSet) this.unfiltered;
        while (true) {
            Object last = sortedSet.last();
            if (this.predicate.apply(last)) {
                return last;
            }
            sortedSet = sortedSet.headSet(last);
        }
    }

    @Override
    public final SortedSet subSet(Object obj, Object obj2) {
        return new FilteredSortedSet(((SortedSet) this.unfiltered).subSet(obj, obj2), this.predicate);
    }

    @Override
    public final SortedSet tailSet(Object obj) {
        return new FilteredSortedSet(((SortedSet) this.unfiltered).tailSet(obj), this.predicate);
    }

    public FilteredSortedSet(Set set, Predicate predicate) {
        super(set, predicate);
    }
}
