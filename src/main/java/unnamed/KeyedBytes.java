/*
 * Pairs a byte array with a string label, storing the array reference as given without copying it.
 */
package unnamed;

public final class KeyedBytes {
    public final byte[] data;
    public final String label;

    public KeyedBytes(byte[] data, String label) {
        this.data = data;
        this.label = label;
    }
}
