/*
 * Holds one log tag, built by Logger2 once when the class initializes.
 */
package unnamed;

public abstract class StorageNotLowTrackerLog {
    public static final String TAG;

    static {
        TAG = Logger2.tagWithPrefix("StorageNotLowTracker");
    }
}
