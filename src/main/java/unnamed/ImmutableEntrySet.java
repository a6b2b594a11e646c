/*
 * Shows the entries of an ImmutableArrayMap as an indexed read-only list. Each entry is built on
 * request from the map's flat key/value array, so no entries are stored.
 */
package unnamed;

import java.util.AbstractMap;
import java.util.Objects;

public final class ImmutableEntrySet extends IndexedImmutableList {
    public final ImmutableArrayMap map;

    @Override
    public final Object get(int i) {
        ImmutableArrayMap arrayMap = map;
        // The index is checked against the entry count before it is doubled, so a bad index fails
        // here and not inside the array.
        IndexChecks.checkElementIndex(i, arrayMap.size);
        // Entry i sits at slots 2i and 2i+1, so for i = 2 the key is at index 4 and the value at
        // index 5.
        int i2 = i * 2;
        // Keys and values alternate in one array
        Object[] keysAndValues = arrayMap.alternatingKeysAndValues;
        Object key = keysAndValues[i2];
        Objects.requireNonNull(key);
        Object value = keysAndValues[i2 + 1];
        Objects.requireNonNull(value);
        return new AbstractMap.SimpleImmutableEntry(key, value);
    }

    @Override
    public final int size() {
        return map.size;
    }

    public ImmutableEntrySet(ImmutableArrayMap map) {
        this.map = map;
    }

    @Override
    public final boolean isPartialView() {
        // True because the list is backed by the map and holds nothing of its own.
        return true;
    }
}
