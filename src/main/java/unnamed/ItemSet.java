/*
 * A parcelable, immutable-by-contract set of SetItems with an optional id. The object is its own
 * Comparator, used to sort the items array in place during construction. Equality compares the id
 * and the items array element by element, and the hash code is computed lazily from the same two
 * fields. The Parcel constructor keeps the order that was written and does not sort again.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;
import java.util.Comparator;
import java.util.UUID;

public final class ItemSet implements Comparator<SetItem>, Parcelable {
    public static final Parcelable.Creator<ItemSet> CREATOR = new ParcelCreatorFactory(12);
    public final String id;
    public final SetItem[] items;
    public int hashCodeCache;
    public final int itemCount;

    /**
     * When first has the nil UUID, it sorts after a non-nil second and ties with another nil.
     * Otherwise plain UUID order applies.
     */
    public final int compare(SetItem first, SetItem second) {
        UUID nil = UuidConstants.NIL_UUID;
        if (nil.equals(first.uuid)) {
            return nil.equals(second.uuid) ? 0 : 1;
        } else {
            return first.uuid.compareTo(second.uuid);
        }
    }

    public final ItemSet withId(String newId) {
        // Returns this when the id is unchanged. Otherwise the new set reuses the same items array
        // without cloning it.
        return ClockUtils.areEqual(this.id, newId) ? this : new ItemSet(newId, false, this.items);
    }

    public final int describeContents() {
        return 0;
    }

    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (other != null && ItemSet.class == other.getClass()) {
            ItemSet otherSet = (ItemSet)other;
            return ClockUtils.areEqual(this.id, otherSet.id) && Arrays.equals(this.items, otherSet.items);
        } else {
            return false;
        }
    }

    public final int hashCode() {
        // Zero marks "not yet computed", so a set whose real hash is 0 recomputes on every call.
        if (this.hashCodeCache == 0) {
            String id = this.id;
            int idHash;
            if (id == null) {
                idHash = 0;
            } else {
                idHash = id.hashCode();
            }

            this.hashCodeCache = idHash * 31 + Arrays.hashCode(this.items);
        }

        return this.hashCodeCache;
    }

    public final void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.id);
        // Writes the id and then the items. The Parcel constructor reads them back in that order.
        parcel.writeTypedArray(this.items, 0);
    }

    public ItemSet(String id, boolean copy, SetItem... items) {
        this.id = id;
        SetItem[] sorted = items;
        // Without copy, the caller's array is sorted in place and kept, so later changes by the
        // caller show through.
        if (copy) {
            sorted = (SetItem[])items.clone();
        }

        this.items = sorted;
        int count = sorted.length;
        this.itemCount = count;
        // Sorting happens after the fields are set, with this as the comparator.
        Arrays.sort(sorted, this);
    }

    public ItemSet(Parcel parcel) {
        this.id = parcel.readString();
        // Items arrive in their written order and are not re-sorted here.
        SetItem[] readItems = (SetItem[])parcel.createTypedArray(SetItem.CREATOR);
        int apiLevel = ClockUtils.apiLevel;
        this.items = readItems;
        this.itemCount = readItems.length;
    }
}
