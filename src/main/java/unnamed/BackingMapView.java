/*
 * Presents a BackingMap as a live Set: with kind 0 its elements are the map's entries, with any
 * other kind its keys. Size, lookups, removal and clearing go straight to the backing map, so a
 * change through one shows in the other. Adding is always refused. remove, removeAll and retainAll
 * call the map's checkMutable before changing it. The iterators are BackingMapIterator instances
 * built with 0 for the entry view and 1 for the key view.
 */
package unnamed;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

public final class BackingMapView extends MutableSetBase {
    public final BackingMap backing;
    /**
     * 0 selects entry-view behaviour. Every other value, including 1, takes the default branch of
     * each switch and so behaves as the key view.
     */
    public final int kind;

    public BackingMapView(BackingMap backingMap, int n) {
        super();
        this.kind = n;
        // Both branches run the same null check and store, so the constructor accepts any kind
        // value.
        switch (n) {
            case 1 -> {
                Intrinsics.checkNotNullParameter(backingMap, "backing");
                this.backing = backingMap;
            }
            default -> {
                Intrinsics.checkNotNullParameter(backingMap, "backing");
                this.backing = backingMap;
            }
        }
    }

    @Override
    public final int getSize() {
        // Both views report the map's entry count, since each entry contributes exactly one entry
        // and one key.
        switch (this.kind) {
            case 0 -> {
                return this.backing.size;
            }
            default -> {
                return this.backing.size;
            }
        }
    }

    @Override
    public final boolean add(Object obj) {
        // Nothing can be added through either view. For kind 0 the cast runs first, so a non-entry
        // argument fails with ClassCastException instead of UnsupportedOperationException.
        switch (this.kind) {
            case 0 -> {
                Map.Entry element = (Map.Entry) obj;
                Intrinsics.checkNotNullParameter(element, "element");
                throw new UnsupportedOperationException();
            }
            default -> throw new UnsupportedOperationException();
        }
    }

    @Override
    public final boolean addAll(Collection collection) {
        switch (this.kind) {
            case 0 -> {
                Intrinsics.checkNotNullParameter(collection, "elements");
                throw new UnsupportedOperationException();
            }
            default -> {
                Intrinsics.checkNotNullParameter(collection, "elements");
                throw new UnsupportedOperationException();
            }
        }
    }

    @Override
    public final void clear() {
        switch (this.kind) {
            // Clearing either view empties the backing map itself.
            case 0 -> this.backing.clear();
            default -> this.backing.clear();
        }
    }

    @Override
    public final boolean contains(Object obj) {
        switch (this.kind) {
            case 0:
                // Anything that is not a Map.Entry cannot be in the entry view, so it gets false
                // rather than a failed cast.
                if (!(obj instanceof Map.Entry)) {
                    return false;
                }
                Map.Entry element = (Map.Entry) obj;
                Intrinsics.checkNotNullParameter(element, "element");
                return this.backing.containsEntry(element);
            default:
                return this.backing.containsKey(obj);
        }
    }

    @Override
    public boolean containsAll(Collection collection) {
        switch (this.kind) {
            case 0 -> {
                Intrinsics.checkNotNullParameter(collection, "elements");
                // The entry view checks the whole collection through the map's containsAllEntries;
                // the key view uses the inherited implementation.
                return this.backing.containsAllEntries(collection);
            }
            default -> {
                return super.containsAll(collection);
            }
        }
    }

    @Override
    public final boolean isEmpty() {
        switch (this.kind) {
            case 0 -> {
                return this.backing.isEmpty();
            }
            default -> {
                return this.backing.isEmpty();
            }
        }
    }

    @Override
    public final Iterator iterator() {
        switch (this.kind) {
            case 0:
                BackingMap backingMap = this.backing;
                backingMap.getClass();
                // The iterator walks the backing map directly, so it sees the map's current
                // contents.
                return new BackingMapIterator(backingMap, 0);
            default:
                BackingMap backingMap2 = this.backing;
                backingMap2.getClass();
                return new BackingMapIterator(backingMap2, 1);
        }
    }

    @Override
    public final boolean remove(Object obj) {
        switch (this.kind) {
            case 0:
                boolean result = false;
                if (!(obj instanceof Map.Entry)) {
                    return false;
                }
                Map.Entry element = (Map.Entry) obj;
                Intrinsics.checkNotNullParameter(element, "element");
                BackingMap backingMap = this.backing;
                backingMap.getClass();
                // The mutability check runs before the lookup, so a read-only map rejects the
                // removal even when the entry is absent.
                backingMap.checkMutable();
                int index = backingMap.findKey(element.getKey());
                if (index >= 0) {
                    Object[] values = backingMap.valuesArray;
                    Intrinsics.checkNotNull(values);
                    // The entry is removed only when the value matches as well. For example,
                    // removing (k, 2) from a map holding k to 1 finds k's index, returns false and
                    // leaves the map unchanged.
                    if (Intrinsics.areEqual(values[index], element.getValue())) {
                        backingMap.removeAt(index);
                        result = true;
                    }
                }
                return result;
            default:
                BackingMap backingMap2 = this.backing;
                backingMap2.checkMutable();
                // findKey gives a negative index for an absent key, which means there is nothing
                // to remove.
                int index2 = backingMap2.findKey(obj);
                if (index2 < 0) {
                    return false;
                }
                backingMap2.removeAt(index2);
                return true;
        }
    }

    @Override
    public final boolean removeAll(Collection collection) {
        switch (this.kind) {
            case 0 -> {
                Intrinsics.checkNotNullParameter(collection, "elements");
                // Checked up front, so a read-only map fails before the inherited bulk removal
                // starts.
                this.backing.checkMutable();
                return super.removeAll(collection);
            }
            default -> {
                Intrinsics.checkNotNullParameter(collection, "elements");
                this.backing.checkMutable();
                return super.removeAll(collection);
            }
        }
    }

    @Override
    public final boolean retainAll(Collection collection) {
        switch (this.kind) {
            case 0 -> {
                Intrinsics.checkNotNullParameter(collection, "elements");
                this.backing.checkMutable();
                return super.retainAll(collection);
            }
            default -> {
                Intrinsics.checkNotNullParameter(collection, "elements");
                this.backing.checkMutable();
                return super.retainAll(collection);
            }
        }
    }
}
