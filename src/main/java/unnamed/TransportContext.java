/*
 * Value object made of a backend name, an optional extras byte array and a Priority. equals
 * compares the array by content, and hashCode mixes the same three parts, so equal contexts hash
 * alike.
 */
package unnamed;

import android.util.Base64;

import java.util.Arrays;

public final class TransportContext {
    public final String backend;
    public final byte[] extras;
    public final Priority priority;

    public TransportContext(String str, byte[] bArr, Priority priority) {
        this.backend = str;
        this.extras = bArr;
        this.priority = priority;
    }

    /**
     * Returns a Holder with priority preset to DEFAULT, leaving backend and extras for the caller
     * to set.
     */
    public static Holder builder() {
        Holder holder = new Holder(2);
        holder.priority = Priority.DEFAULT;
        return holder;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj instanceof TransportContext) {
            TransportContext transportContext = (TransportContext) obj;
            // backend and priority must be non-null here and in hashCode, since methods are called
            // on them directly.
            return this.backend.equals(transportContext.backend)
                    && Arrays.equals(this.extras, transportContext.extras)
                    && this.priority.equals(transportContext.priority);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Mixes the three hashes with xor and multiplication by 1000003, applying the same step
        // for each field in turn.
        return ((((this.backend.hashCode() ^ 1000003) * 1000003)
                ^ Arrays.hashCode(this.extras)) * 1000003)
                ^ this.priority.hashCode();
    }

    @Override
    public final String toString() {
        byte[] bArr = this.extras;
        return "TransportContext("
                + this.backend
                + ", "
                + this.priority
                + ", "
                + (bArr == null ? "" : Base64.encodeToString(bArr, 2))
                + ")";
    }
}
