/*
 * Parcelable record of a position, a direction value, a flag and a per-span int array, written to
 * a Parcel in a fixed order.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

public final class FullSpanItem implements Parcelable {
    /**
     * Creation from a Parcel is delegated to SwitchCreator.
     */
    public static final Parcelable.Creator<FullSpanItem> CREATOR = new SwitchCreator(25);
    public int[] gapPerSpan;
    public boolean hasUnwantedGapAfter;
    public int position;
    public int gapDir;

    @Override
    public final int describeContents() {
        return 0;
    }

    public FullSpanItem() {
    }

    public final String toString() {
        return "FullSpanItem{mPosition=" + this.position + ", mGapDir=" + this.gapDir + ", mHasUnwantedGapAfter=" + this.hasUnwantedGapAfter + ", mGapPerSpan=" + Arrays.toString(this.gapPerSpan) + '}';
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(this.position);
        parcel.writeInt(this.gapDir);
        parcel.writeInt(this.hasUnwantedGapAfter ? 1 : 0);
        int[] iArr = this.gapPerSpan;
        // A null array and an empty array are both written as a single 0 length, so the two cases
        // produce identical parcel contents. Otherwise the length is written before the values.
        if (iArr != null && iArr.length > 0) {
            parcel.writeInt(iArr.length);
            parcel.writeIntArray(this.gapPerSpan);
            return;
        }
        parcel.writeInt(0);
    }
}
