/*
 * Parcelable value object for the positions and sizes of a photo part and a video part in a motion
 * photo file, plus the photo's presentation timestamp in microseconds. The five long fields are
 * written to a Parcel in a fixed order, and the Parcel constructor reads them back in that same
 * order. CREATOR rebuilds instances from a Parcel. Equality, hashing and toString all cover the
 * same five fields.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public final class MotionPhotoMetadata implements MetadataEntry {
    public final long photoPresentationTimestampUs;
    public final long photoSize;
    public final long photoStartPosition;
    public final long videoSize;
    public final long videoStartPosition;
    public static final Parcelable.Creator<MotionPhotoMetadata> CREATOR = new ParcelCreator(7);

    /**
     * Arguments follow field order: photo start, photo size, photo timestamp, video start, video
     * size.
     */
    public MotionPhotoMetadata(long j, long j2, long j3, long j4, long j5) {
        this.photoStartPosition = j;
        this.photoSize = j2;
        this.photoPresentationTimestampUs = j3;
        this.videoStartPosition = j4;
        this.videoSize = j5;
    }

    @Override // android.os.Parcelable
    public final int describeContents() {
        // 0 tells the Parcel framework that no special objects such as file descriptors are
        // included.
        return 0;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Uses an exact class match rather than instanceof, so no other type ever counts as equal.
        if (obj == null || MotionPhotoMetadata.class != obj.getClass()) {
            return false;
        }
        MotionPhotoMetadata motionPhotoMetadata = (MotionPhotoMetadata) obj;
        return this.photoStartPosition == motionPhotoMetadata.photoStartPosition && this.photoSize == motionPhotoMetadata.photoSize && this.photoPresentationTimestampUs == motionPhotoMetadata.photoPresentationTimestampUs && this.videoStartPosition == motionPhotoMetadata.videoStartPosition && this.videoSize == motionPhotoMetadata.videoSize;
    }

    @Override
    public final int hashCode() {
        // Starts from a seed of 527 and folds in each field's hashLong with multiplier 31, from
        // photoStartPosition to videoSize, matching the fields equals compares.
        return ImageLoaderProvider.hashLong(this.videoSize) + ((ImageLoaderProvider.hashLong(this.videoStartPosition) + ((ImageLoaderProvider.hashLong(this.photoPresentationTimestampUs) + ((ImageLoaderProvider.hashLong(this.photoSize) + ((ImageLoaderProvider.hashLong(this.photoStartPosition) + 527) * 31)) * 31)) * 31)) * 31);
    }

    @Override
    public final String toString() {
        long j = this.photoStartPosition;
        long j2 = this.photoSize;
        long j3 = this.photoPresentationTimestampUs;
        long j4 = this.videoStartPosition;
        long j5 = this.videoSize;
        return "Motion photo metadata: photoStartPosition=" + j + ", photoSize=" + j2
                + ", photoPresentationTimestampUs=" + j3 + ", videoStartPosition=" + j4 + ", videoSize=" + j5;
    }

    @Override // android.os.Parcelable
    public final void writeToParcel(Parcel parcel, int i) {
        // This write order must match the read order in the Parcel constructor exactly; swapping
        // two writes would silently mix values up when the object is rebuilt.
        parcel.writeLong(this.photoStartPosition);
        parcel.writeLong(this.photoSize);
        parcel.writeLong(this.photoPresentationTimestampUs);
        parcel.writeLong(this.videoStartPosition);
        parcel.writeLong(this.videoSize);
    }

    /**
     * Reads fields in the order writeToParcel wrote them.
     */
    public MotionPhotoMetadata(Parcel parcel) {
        this.photoStartPosition = parcel.readLong();
        this.photoSize = parcel.readLong();
        this.photoPresentationTimestampUs = parcel.readLong();
        this.videoStartPosition = parcel.readLong();
        this.videoSize = parcel.readLong();
    }
}
