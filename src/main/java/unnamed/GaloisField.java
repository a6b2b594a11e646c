/*
 * Builds exponent and log tables for a binary Galois field from a primitive polynomial, and
 * multiplies elements through those tables. The static block constructs several fields, but only
 * GF256 (polynomial 285, size 256, generator base 0) is kept in a field.
 */
package unnamed;

public final class GaloisField {
    public static final GaloisField GF256;
    public final GaloisPolynomial zeroPolynomial;
    public final int[] expTable;
    public final int generatorBase;
    public final int[] logTable;
    public final int primitive;
    public final int size;

    static {
        new GaloisField(4201, 4096, 1);
        new GaloisField(1033, 1024, 1);
        new GaloisField(67, 64, 1);
        new GaloisField(19, 16, 1);
        GF256 = new GaloisField(285, 256, 0);
        new GaloisField(301, 256, 1);
    }

    /**
     * Multiplies by adding logs modulo size-1 and taking the exponent of the sum. In GF256, logs
     * 200 and 100 give 300 % 255 = 45, so the result is expTable[45]. A zero operand returns 0
     * because zero has no log.
     */
    public final int multiply(int a, int b) {
        if (a != 0 && b != 0) {
            return expTable[(logTable[a] + logTable[b]) % (size - 1)];
        } else {
            return 0;
        }
    }

    public GaloisField(int primitive, int size, int generatorBase) {
        this.primitive = primitive;
        this.size = size;
        this.generatorBase = generatorBase;
        this.expTable = new int[size];
        this.logTable = new int[size];
        int x = 1;
        // Each step doubles x. Once x reaches size, it is reduced by XOR with the primitive and
        // masked below size. In GF(19,16), x = 8 becomes 16, then (16 ^ 19) & 15 = 3.
        for (int i = 0; i < size; i++) {
            this.expTable[i] = x;
            x <<= 1;
            if (x >= size) {
                x = (x ^ primitive) & (size - 1);
            }
        }
        // Only the first size-1 powers are distinct, because the sequence repeats after that, so
        // only those are indexed into logTable.
        for (int i2 = 0; i2 < size - 1; i2++) {
            this.logTable[this.expTable[i2]] = i2;
        }
        // logTable[0] == 0 but this should never be used
        zeroPolynomial = new GaloisPolynomial(this, new int[]{0});
    }

    /**
     * For example, GF256 prints as GF(0x11d,256).
     */
    public String toString() {
        return "GF(0x" + Integer.toHexString(primitive) + ',' + size + ')';
    }
}
