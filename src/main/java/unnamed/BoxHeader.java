/*
 * An immutable box header made of an int type and a long size. readBoxHeader peeks 8 bytes into
 * the scratch buffer's array, rewinds that buffer to 0, and reads the type first and then the size
 * as an unsigned 32-bit value. The three-argument constructor skips the non-negative size check
 * that the two-argument one enforces.
 */
package unnamed;

import java.io.IOException;

public final class BoxHeader {
    public final long size;
    public final int type;

    public BoxHeader(int type, long size, boolean ignored) {
        this.type = type;
        this.size = size;
    }

    public BoxHeader(int type, long size) {
        boolean nonNegative = false;
        if (size >= 0) {
            nonNegative = true;
        }
        Checks.checkArgument(nonNegative);
        this.type = type;
        this.size = size;
    }

    public static BoxHeader readBoxHeader(InputSource input, ByteBufferHolder scratch) throws IOException {
        input.peekFully(scratch.data, 0, 8, false);
        scratch.setPosition(0);
        return new BoxHeader(scratch.readInt(), scratch.readUnsignedInt(), false);
    }
}
