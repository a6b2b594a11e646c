/*
 * A parcelable list of JI entries with one presentation time. Appending returns a new list with
 * the old entries first and this list's time, and equals and hashCode cover both the entries and
 * the time. The parcel layout is the entry count, each entry, then the time, and the Parcel
 * constructor reads them in that same order.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;
import java.util.List;

public final class TimedEntryList implements Parcelable {

    public static final Parcelable.Creator<TimedEntryList> CREATOR = new pH(4);

    public final long presentationTimeUs;

    public final JI[] entries;

    public TimedEntryList(JI... jiArr) {
        // -9223372036854775807L, which is Long.MIN_VALUE + 1, is the time used when none is given;
        // toString leaves it out.
        this(-9223372036854775807L, jiArr);
    }

    public TimedEntryList(long j, JI... jiArr) {
        this.presentationTimeUs = j;
        // The array is stored as given, so later changes the caller makes to it show in this list.
        this.entries = jiArr;
    }

    public TimedEntryList(List list) {
        // The list is converted to an array and takes the default time.
        this((JI[]) list.toArray(new JI[0]));
    }


    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        // The write order must stay in step with the Parcel constructor: count, entries, then
        // time.
        parcel.writeInt(this.entries.length);
        for (JI entry : this.entries) {
            parcel.writeParcelable(entry, 0);
        }
        parcel.writeLong(this.presentationTimeUs);
    }

    public final TimedEntryList appendEntries(JI... jiArr) {
        // Appending nothing returns this same instance, not a copy.
        if (jiArr.length == 0) {
            return this;
        }
        int i = ClockUtils.a;
        JI[] jiArr2 = this.entries;
        // With two entries here and three appended, the copy has length 5 and the new ones fill
        // indices 2 to 4.
        Object[] objArrCopyOf = Arrays.copyOf(jiArr2, jiArr2.length + jiArr.length);
        System.arraycopy(jiArr, 0, objArrCopyOf, jiArr2.length, jiArr.length);
        return new TimedEntryList(this.presentationTimeUs, (JI[]) objArrCopyOf);
    }

    public final TimedEntryList appendTimeline(TimedEntryList timedEntryList) {
        // Only the other list's entries are taken; its time is dropped and this one's is kept.
        return timedEntryList == null ? this : appendEntries(timedEntryList.entries);
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || TimedEntryList.class != obj.getClass()) {
            return false;
        }
        TimedEntryList timedEntryList = (TimedEntryList) obj;
        // Entries compare element by element in order, so the same entries in another order are
        // not equal.
        return Arrays.equals(this.entries, timedEntryList.entries) && this.presentationTimeUs == timedEntryList.presentationTimeUs;
    }

    @Override
    public final int hashCode() {
        return ImageLoaderProvider.z(this.presentationTimeUs) + (Arrays.hashCode(this.entries) * 31);
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("entries=");
        sb.append(Arrays.toString(this.entries));
        long j = this.presentationTimeUs;
        return sb.append(j == -9223372036854775807L ? "" : ", presentationTimeUs=" + j).toString();
    }

    public TimedEntryList(Parcel parcel) {
        // The count read first sizes the array; each readParcelable uses JI's class loader.
        this.entries = new JI[parcel.readInt()];
        int i = 0;
        while (true) {
            JI[] jiArr = this.entries;
            if (i >= jiArr.length) {
                // The time is read only after all the entries, matching writeToParcel.
                this.presentationTimeUs = parcel.readLong();
                return;
            } else {
                jiArr[i] = (JI) parcel.readParcelable(JI.class.getClassLoader());
                i++;
            }
        }
    }
}
