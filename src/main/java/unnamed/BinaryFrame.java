/*
 * Parcelable frame that pairs the string kept in the inherited field g with a byte payload. It
 * compares, hashes and parcels both values together.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

public final class BinaryFrame extends fu {
    public static final Parcelable.Creator<BinaryFrame> CREATOR = new ParcelCreatorFactory(6);
    public final byte[] data;

    public BinaryFrame(byte[] data, String id) {
        super(id);
        this.data = data;
    }

    public BinaryFrame(Parcel in) {
        super(in.readString());
        this.data = in.createByteArray();
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        // Requires the exact class, so an object of any other type is never equal.
        if (other == null || BinaryFrame.class != other.getClass()) {
            return false;
        }
        BinaryFrame that = (BinaryFrame) other;
        // Arrays.equals compares payload contents, so two frames holding separate but identical
        // byte arrays are equal.
        return this.g.equals(that.g) && Arrays.equals(this.data, that.data);
    }

    @Override
    public final int hashCode() {
        // Uses the same two values as equals, g and the byte contents, so equal frames produce
        // equal hashes.
        return Arrays.hashCode(this.data) + StringUtils.hashWithString(527, 31, this.g);
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        // The write order must match the Parcel constructor: the string first, then the byte
        // array.
        parcel.writeString(this.g);
        parcel.writeByteArray(this.data);
    }
}
