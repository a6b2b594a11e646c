/*
 * Parcelable value that pairs a string key with a map of extras. Equality and hash code cover both
 * fields. writeToParcel writes the key, then the number of entries, then each key and value string
 * in turn.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Map;
import java.util.Set;

public final class KeyWithExtras implements Parcelable {
    @Deprecated
    public static final Parcelable.Creator<KeyWithExtras> CREATOR = new ParcelableCreator(3);
    public final Map extras;
    public final String key;

    public KeyWithExtras(String key, Map extras) {
        this.key = key;
        this.extras = extras;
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
        if (obj instanceof KeyWithExtras) {
            KeyWithExtras other = (KeyWithExtras) obj;
            if (Checks.areEqual(this.key, other.key) && Checks.areEqual(this.extras, other.extras)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // hashCode is called on both fields directly, so a null key or null extras throws here.
        return this.extras.hashCode() + (this.key.hashCode() * 31);
    }

    @Override
    public final String toString() {
        return "Key(key=" + this.key + ", extras=" + this.extras + ')';
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.key);
        Map map = this.extras;
        // The count goes first, so a reader knows how many key and value pairs follow.
        parcel.writeInt(map.size());
        // Every key and every value is cast to String, so the map must hold only strings, or
        // writing fails with ClassCastException.
        for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
            String key = (String) entry.getKey();
            String value = (String) entry.getValue();
            parcel.writeString(key);
            parcel.writeString(value);
        }
    }
}
