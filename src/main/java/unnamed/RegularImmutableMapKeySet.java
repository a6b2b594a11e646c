/*
 * The set stays consistent only when list holds exactly map's keys, since size comes from map.size
 * while iteration and copying walk list.
 */
package unnamed;

/**
 * A key-set view of map. Lookups go to map, while order, copying and iteration come from list.
 */
public final class RegularImmutableMapKeySet extends ImmutableSetBase {
    public final transient ImmutableMapImpl map;
    public final transient ArrayImmutableList list;

    public RegularImmutableMapKeySet(ImmutableMapImpl immutableMapImpl, ArrayImmutableList arrayImmutableList) {
        this.map = immutableMapImpl;
        this.list = arrayImmutableList;
    }

    @Override
    public final ImmutableListBase asList() {
        return this.list;
    }

    @Override
    public final int copyIntoArray(int i, Object[] objArr) {
        return this.list.copyIntoArray(i, objArr);
    }

    @Override
    public final boolean contains(Object obj) {
        // A key counts as present only when map.get returns a non-null value.
        return this.map.get(obj) != null;
    }

    /**
     * Reports true, marking this set as a view backed by map and list.
     */
    @Override
    public final boolean isPartialView() {
        return true;
    }

    @Override
    public final e70 iterator() {
        return this.list.listIterator(0);
    }

    @Override
    public final int size() {
        return this.map.size;
    }
}
