/*
 * Holds one L00 reference, set once in the constructor and never replaced.
 */
package unnamed;

public final class WrappedStore {
    public final L00 _store;

    public WrappedStore(L00 store) {
        this._store = store;
    }
}
