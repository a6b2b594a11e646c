/*
 * Holds a mutable name and count as a Parcelable. writeToParcel writes the string and then the
 * int, so reading them back must follow the same order.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public final class NamedValue implements Parcelable {
    public static final Parcelable.Creator<NamedValue> CREATOR = new ParcelCreatorFactory(15);
    public String name;
    public int count;

    @Override
    public final int describeContents() {
        return 0;
    }

    public final void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.name);
        parcel.writeInt(this.count);
    }

    public NamedValue(String str, int i) {
        this.name = str;
        this.count = i;
    }

    /**
     * Leaves name null and count 0.
     */
    public NamedValue() {}
}
