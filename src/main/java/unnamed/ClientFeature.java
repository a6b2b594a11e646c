/*
 * Describes a named feature with a version, and compares, hashes, prints and parcels it by name
 * plus an effective version. getVersion picks that effective version: it uses version unless
 * version is -1, then falls back to legacyVersion. equals, hashCode, toString and writeToParcel
 * all read getVersion rather than the raw fields. So two instances whose raw fields differ can
 * still be equal.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

public final class ClientFeature extends i0 {
    public static final Parcelable.Creator<ClientFeature> CREATOR = new H30(13);
    public final String name;
    public final int legacyVersion;
    public final long version;

    /**
     * With legacyVersion -1 and version 1, getVersion returns 1.
     */
    public ClientFeature() {
        this.name = "CLIENT_TELEMETRY";
        this.legacyVersion = -1;
        this.version = 1L;
    }

    public ClientFeature(int i, String str, long j) {
        this.name = str;
        this.legacyVersion = i;
        this.version = j;
    }

    /**
     * A version of -1 marks it unset. For example, version -1 with legacyVersion 5 returns 5,
     * while version 3 returns 3 whatever legacyVersion holds.
     */
    public final long getVersion() {
        long j = this.version;
        if (j != -1) {
            return j;
        }
        return this.legacyVersion;
    }

    public final boolean equals(Object obj) {
        if (obj instanceof ClientFeature) {
            ClientFeature clientFeature = (ClientFeature) obj;
            String str = this.name;
            // Names match when both are null or equal. Versions are compared through getVersion,
            // so (legacy 5, version -1) equals (legacy -1, version 5) when the names match.
            if (((str != null && str.equals(clientFeature.name)) || (str == null && clientFeature.name == null)) && getVersion() == clientFeature.getVersion()) {
                return true;
            }
        }
        return false;
    }

    public final int hashCode() {
        return Arrays.hashCode(new Object[]{this.name, Long.valueOf(getVersion())});
    }

    public final String toString() {
        Wc0 wc0 = new Wc0(this);
        wc0.r(this.name, "name");
        wc0.r(Long.valueOf(getVersion()), "version");
        return wc0.toString();
    }

    @Override // android.os.Parcelable
    public final void writeToParcel(Parcel parcel, int flags) {
        int start = Nc.F0(parcel, 20293);
        Nc.C0(parcel, 1, this.name);
        Nc.H0(parcel, 2, 4);
        parcel.writeInt(this.legacyVersion);
        // Field 3 carries the effective version rather than the raw version field, so a version of
        // -1 is never written there.
        long version = getVersion();
        Nc.H0(parcel, 3, 8);
        parcel.writeLong(version);
        Nc.G0(parcel, start);
    }
}
