/*
 * Immutable pair of float coordinates that checks their ranges on construction and can travel in a
 * Parcel. The Parcel constructor reads the two floats in the order writeToParcel writes them and
 * does not repeat the range check.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public final class LatLng implements JI {
    public static final Parcelable.Creator<LatLng> CREATOR = new pH(8);
    public final float latitude;
    public final float longitude;

    public LatLng(float latitude, float longitude) {
        boolean z = true;
        // Both bounds are inclusive, so (90, 180) and (-90, -180) pass, while 90.5 or NaN fails
        // because any comparison with NaN is false.
        boolean isValid = latitude >= -90.0f && latitude <= 90.0f && longitude >= -180.0f && longitude <= 180.0f;
        if (!isValid) {
            z = false;
        }
        Nc.m(z, "Invalid latitude or longitude");
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public LatLng(Parcel in) {
        this.latitude = in.readFloat();
        this.longitude = in.readFloat();
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || LatLng.class != obj.getClass()) {
            return false;
        }
        LatLng latLng = (LatLng) obj;
        return this.latitude == latLng.latitude && this.longitude == latLng.longitude;
    }

    @Override
    public final int hashCode() {
        Float valueOf = Float.valueOf(this.latitude);
        // Classic 17/31 hash: 17 * 31 = 527 is added to the latitude hash, then multiplied by 31
        // and the longitude hash added; hashes 1 and 2 give (1 + 527) * 31 + 2 = 16370.
        int result = valueOf.hashCode() + 527;
        return (result * 31) + Float.valueOf(this.longitude).hashCode();
    }

    @Override
    public final String toString() {
        return "xyz: latitude=" + this.latitude + ", longitude=" + this.longitude;
    }

    @Override
    public final void writeToParcel(Parcel out, int flags) {
        out.writeFloat(this.latitude);
        out.writeFloat(this.longitude);
    }
}
