package unnamed;

/**
 * A pair of an index and a boolean flag.
 */
public final class IndexedFlag {
    public final int index;
    /**
     * Both fields are final, so an instance never changes after construction.
     */
    public final boolean enabled;

    /**
     * Constructs an instance; the first argument is not stored.
     */
    public IndexedFlag(int ignored, int index, boolean enabled) {
        this.index = index;
        this.enabled = enabled;
    }
}
