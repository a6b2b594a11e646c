/*
 * Sorted-set view over a SortedMap's keys. Comparator, first and last are read from the map. Each
 * range query wraps the matching headMap, subMap or tailMap in a new view with the same parent, so
 * narrowed views stay backed by the original map.
 */
package unnamed;

import java.util.Comparator;
import java.util.SortedMap;
import java.util.SortedSet;

public class SortedKeySetView extends K implements SortedSet {
    public final uJ parent;

    public SortedKeySetView(uJ parent, SortedMap map) {
        super(parent, map);
        this.parent = parent;
    }

    public SortedMap getBackingMap() {
        // Casts K's field g to SortedMap. The constructor accepts only a SortedMap, and the range
        // methods pass map views into new instances.
        return (SortedMap) this.g;
    }

    @Override
    public final Comparator comparator() {
        return getBackingMap().comparator();
    }

    @Override
    public final Object first() {
        // firstKey and lastKey throw NoSuchElementException on an empty map, so first and last do
        // too.
        return getBackingMap().firstKey();
    }

    @Override
    public SortedSet headSet(Object toElement) {
        return new SortedKeySetView(this.parent, getBackingMap().headMap(toElement));
    }

    @Override
    public final Object last() {
        return getBackingMap().lastKey();
    }

    @Override
    public SortedSet subSet(Object fromElement, Object toElement) {
        return new SortedKeySetView(this.parent, getBackingMap().subMap(fromElement, toElement));
    }

    @Override
    public SortedSet tailSet(Object fromElement) {
        return new SortedKeySetView(this.parent, getBackingMap().tailMap(fromElement));
    }
}
