/*
 * A Set that holds no elements of its own and forwards its calls to the backing xE. Size comes
 * from the o field; membership, emptiness and clearing come from containsKey, isEmpty and clear;
 * adding goes through a. Removal finds an index with h and then drops it with l. The bulk
 * operations call backing.c() first and then run the inherited X implementation.
 */
package unnamed;

import java.io.Serializable;
import java.util.Collection;
import java.util.Iterator;

public final class MapKeySet extends X implements Serializable {
    /**
     * A shared instance over xE.t, so every user of EMPTY sees the same backing.
     */
    public static final MapKeySet EMPTY = new MapKeySet(xE.t);
    public final xE backing;

    public MapKeySet(xE xEVar) {
        Nc.r(xEVar, "backing");
        this.backing = xEVar;
    }

    public MapKeySet() {
        this(new xE());
    }

    @Override
    public final int a() {
        return this.backing.o;
    }

    @Override
    public final boolean add(Object obj) {
        // Returns true only when backing.a yields an index of zero or more; a negative result
        // returns false.
        return this.backing.a(obj) >= 0;
    }

    @Override
    public final boolean addAll(Collection collection) {
        Nc.r(collection, "elements");
        this.backing.c();
        return super.addAll(collection);
    }

    @Override
    public final void clear() {
        this.backing.clear();
    }

    @Override
    public final boolean contains(Object obj) {
        return this.backing.containsKey(obj);
    }

    @Override
    public final boolean isEmpty() {
        return this.backing.isEmpty();
    }

    @Override
    public final Iterator iterator() {
        xE xeVar = this.backing;
        // The getClass call makes a null backing fail here with NullPointerException, before the
        // iterator is built.
        xeVar.getClass();
        return new uE(xeVar, 1);
    }

    @Override
    public final boolean remove(Object obj) {
        // backing.c() runs before the lookup, so it is called even when the element turns out to
        // be absent.
        this.backing.c();
        int index = this.backing.h(obj);
        // A negative index from h returns false without calling l.
        if (index < 0) {
            return false;
        }
        this.backing.l(index);
        return true;
    }

    @Override
    public final boolean removeAll(Collection collection) {
        Nc.r(collection, "elements");
        this.backing.c();
        return super.removeAll(collection);
    }

    @Override
    public final boolean retainAll(Collection collection) {
        Nc.r(collection, "elements");
        this.backing.c();
        return super.retainAll(collection);
    }
}
