/*
 * Gives an entry-set view over the held map: membership and size read map.i.entrySet(), clearing
 * and emptiness call the map itself, and iteration is delegated to I. Removing an entry deletes
 * its key from map.j's j map, clears the removed collection and lowers map.j's k counter by that
 * collection's size. removeAll and retainAll try the superclass first and, when it throws
 * UnsupportedOperationException, fall back to per-element removal or to retaining a set of matched
 * keys.
 */
package unnamed;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

public final class MapEntrySet extends OW {
    public final J map;

    public MapEntrySet(J j) {
        this.map = j;
    }

    @Override // unnamed.OW
    public final void clear() {
        this.map.clear();
    }

    @Override // unnamed.OW, java.util.Collection, java.util.Set
    public final boolean contains(Object obj) {
        Collection entries = this.map.i.entrySet();
        boolean contained = false;
        try {
            contained = entries.contains(obj);
        } catch (ClassCastException | NullPointerException e) {
            // Entries of an incompatible type are simply not contained.
        }
        return contained;
    }

    @Override // unnamed.OW, java.util.Collection, java.util.Set
    public final boolean isEmpty() {
        return this.map.isEmpty();
    }

    @Override // unnamed.OW, java.lang.Iterable, java.util.Collection, java.util.Set
    public final Iterator iterator() {
        return new I(this.map);
    }

    @Override // unnamed.OW, java.util.Collection, java.util.Set
    public final boolean remove(Object obj) {
        // contains guards the cast below: an object not found in the entry set returns false
        // without being treated as an entry.
        if (!contains(obj)) {
            return false;
        }
        Object key = ((Map.Entry) obj).getKey();
        uJ owner = this.map.j;
        Map values = owner.j;
        Object removed = null;
        try {
            removed = values.remove(key);
        } catch (ClassCastException | NullPointerException e) {
            // Keys of an incompatible type cannot be present.
        }
        Collection collection = (Collection) removed;
        // The removed value is cleared and its size subtracted from k, e.g. a collection of 3
        // lowers k by 3; a null result leaves k alone but still returns true.
        if (collection != null) {
            int size = collection.size();
            collection.clear();
            owner.k -= size;
        }
        return true;
    }

    @Override // unnamed.OW, java.util.Collection, java.util.Set
    public final boolean removeAll(Collection collection) {
        try {
            // getClass makes a null argument throw NullPointerException before any delegation.
            collection.getClass();
            return super.removeAll(collection);
        } catch (UnsupportedOperationException e) {
            // Results are OR-ed, so true means at least one entry was removed.
            java.util.Iterator it = collection.iterator();
            boolean z = false;
            while (it.hasNext()) {
                z |= remove(it.next());
            }
            return z;
        }
    }

    @Override // unnamed.OW, java.util.Collection, java.util.Set
    public final boolean retainAll(Collection collection) {
        try {
            collection.getClass();
            return super.retainAll(collection);
        } catch (UnsupportedOperationException e) {
            // Capacity large enough to hold all keys without rehashing.
            int capacity = collection.size();
            // Worked cases: 0 gives 1, 2 gives 3, 12 gives 17 (12 / 0.75 + 1), and sizes from 2^30
            // up are capped at Integer.MAX_VALUE.
            if (capacity < 3) {
                Rg.i(capacity, "expectedSize");
                capacity++;
            } else if (capacity < 1073741824) {
                capacity = (int) (capacity / 0.75F + 1.0F);
            } else {
                capacity = Integer.MAX_VALUE;
            }
            HashSet<Object> newHashSetWithExpectedSize = new HashSet<>(capacity);
            Iterator it = collection.iterator();
            while (it.hasNext()) {
                Object next = it.next();
                // Only elements that are entries of this set contribute keys; anything else is
                // dropped and cannot keep a key.
                if (contains(next) && (next instanceof Map.Entry)) {
                    newHashSetWithExpectedSize.add(((Map.Entry) next).getKey());
                }
            }
            return this.map.keySet().retainAll(newHashSetWithExpectedSize);
        }
    }

    @Override // unnamed.OW, java.util.Collection, java.util.Set
    public final int size() {
        return this.map.i.size();
    }
}
