/*
 * Navigable set view of the keys of a NavigableMap that belongs to a MapBackedMultimap. ceiling,
 * floor, higher and lower ask the map for the matching key. Each range or descending view wraps
 * the corresponding sub-map in a new KeySetWrapper with the same owner, so every view reads the
 * same underlying map. pollFirst and pollLast remove entries through the views' own iterators.
 */
package unnamed;

import java.util.Iterator;
import java.util.NavigableMap;
import java.util.NavigableSet;
import java.util.SortedMap;
import java.util.SortedSet;

public final class KeySetWrapper extends SortedKeySetView implements NavigableSet {
    /**
     * Handed on to every derived view, so each one stays tied to the same multimap.
     */
    public final MapBackedMultimap owner;

    public KeySetWrapper(MapBackedMultimap partitionedObserverWrapper, NavigableMap navigableMap) {
        super(partitionedObserverWrapper, navigableMap);
        this.owner = partitionedObserverWrapper;
    }

    public final NavigableMap getBackingMap() {
        // backingMap comes from the superclass; the cast assumes it was built from the
        // NavigableMap passed to the constructor.
        return (NavigableMap) (SortedMap) this.backingMap;
    }

    public final Object ceiling(Object obj) {
        return getBackingMap().ceilingKey(obj);
    }

    public final Iterator descendingIterator() {
        // Iterates the descending view, which is backed by the same map, so its remove acts on
        // that map too.
        return ((KeySetView) descendingSet()).iterator();
    }

    public final NavigableSet descendingSet() {
        NavigableMap descendingMap = getBackingMap().descendingMap();
        return new KeySetWrapper(this.owner, descendingMap);
    }

    public final Object floor(Object obj) {
        return getBackingMap().floorKey(obj);
    }

    public final Object higher(Object obj) {
        return getBackingMap().higherKey(obj);
    }

    public final NavigableSet headSet(Object obj, boolean z) {
        NavigableMap headMap = getBackingMap().headMap(obj, z);
        return new KeySetWrapper(this.owner, headMap);
    }

    public final Object lower(Object obj) {
        return getBackingMap().lowerKey(obj);
    }

    public final Object pollFirst() {
        // Takes the first key from the ascending iterator and removes it through that iterator; an
        // empty set gives null.
        KeySetIterator i = (KeySetIterator) iterator();
        Object i2 = null;
        if (i.hasNext()) {
            Object next = i.next();
            i.remove();
            i2 = next;
        }
        return i2;
    }

    public final Object pollLast() {
        Iterator it = descendingIterator();
        Object next = null;
        if (it.hasNext()) {
            Object next2 = it.next();
            it.remove();
            next = next2;
        }
        return next;
    }

    public final NavigableSet subSet(Object obj, boolean z, Object obj2, boolean z2) {
        NavigableMap subMap = getBackingMap().subMap(obj, z, obj2, z2);
        return new KeySetWrapper(this.owner, subMap);
    }

    public final NavigableSet tailSet(Object obj, boolean z) {
        NavigableMap tailMap = getBackingMap().tailMap(obj, z);
        return new KeySetWrapper(this.owner, tailMap);
    }

    /**
     * These unbounded forms follow the SortedSet contract: headSet excludes its bound, subSet
     * includes the lower bound and excludes the upper one, and tailSet includes its bound.
     */
    public final SortedSet headSet(Object obj) {
        return headSet(obj, false);
    }

    public final SortedSet subSet(Object obj, Object obj2) {
        return subSet(obj, true, obj2, false);
    }

    public final SortedSet tailSet(Object obj) {
        return tailSet(obj, true);
    }
}
