/*
 * Immutable description of one media item: its URI, an optional id, DRM and ads settings,
 * subtitles, a custom tag, a track list, an opaque extra value and a duration. It also provides
 * value-based equals and hashCode over the same nine fields, so two instances built from equal
 * parts compare and hash alike. It exposes static key strings and a CREATOR for use as a
 * BundleableItem.
 */
package unnamed;

import android.net.Uri;

import java.util.List;

public final class MediaItemInfo implements BundleableItem {
    /**
     * Keys "0" to "7", each the field index written in base 36.
     */
    public static final String FIELD_ID_0;
    public static final String FIELD_ID_1;
    public static final String FIELD_ID_2;
    public static final String FIELD_ID_3;
    public static final String FIELD_ID_4;
    public static final String FIELD_ID_5;
    public static final String FIELD_ID_6;
    public static final String FIELD_ID_7;
    public static final ItemCreator CREATOR = new ItemCreator(24);
    public final UriWrapper adsConfiguration;
    public final Object durationUs;
    public final DrmConfig drmConfiguration;
    public final Uri uri;
    public final List subtitles;
    public final String customTag;
    public final String mediaId;
    public final ImmutableList trackList;
    public final long durationMs;

    static {
        int i = ClockUtils.version;
        FIELD_ID_0 = Integer.toString(0, 36);
        FIELD_ID_1 = Integer.toString(1, 36);
        FIELD_ID_2 = Integer.toString(2, 36);
        FIELD_ID_3 = Integer.toString(3, 36);
        FIELD_ID_4 = Integer.toString(4, 36);
        FIELD_ID_5 = Integer.toString(5, 36);
        FIELD_ID_6 = Integer.toString(6, 36);
        FIELD_ID_7 = Integer.toString(7, 36);
    }

    /**
     * Stores the arguments as given. The uri, subtitles and immutableList must not be null,
     * because equals, hashCode and the track loop call methods on them directly.
     */
    public MediaItemInfo(Uri uri, String str, DrmConfig drmConfiguration, UriWrapper uriWrapper, List list, String str2, ImmutableList immutableList, Object obj, long j) {
        this.uri = uri;
        this.mediaId = str;
        this.drmConfiguration = drmConfiguration;
        this.adsConfiguration = uriWrapper;
        this.subtitles = list;
        this.customTag = str2;
        this.trackList = immutableList;
        ImmutableListBuilder builder = ImmutableList.builder();
        // Copies each TrackEntry's fields into a TrackBuilder and wraps it in a TrackImpl. An
        // entry that is not a TrackEntry fails the cast.
        for (int i = 0; i < immutableList.size(); i++) {
            TrackEntry trackEntry = (TrackEntry) immutableList.get(i);
            TrackBuilder trackBuilder = new TrackBuilder();
            trackBuilder.id = trackEntry.id;
            trackBuilder.name = trackEntry.name;
            trackBuilder.codec = trackEntry.codec;
            trackBuilder.flags = trackEntry.flags;
            trackBuilder.bitrate = trackEntry.bitrate;
            trackBuilder.sampleRate = trackEntry.sampleRate;
            trackBuilder.channels = trackEntry.channels;
            builder.add((Object) new TrackImpl(trackBuilder));
        }
        builder.build();
        this.durationUs = obj;
        this.durationMs = j;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof MediaItemInfo)) {
            return false;
        }
        MediaItemInfo mediaItemInfo = (MediaItemInfo) obj;
        // Compares every field in declaration order and stops at the first mismatch; durationMs is
        // compared by boxed Long value.
        return this.uri.equals(mediaItemInfo.uri) && ClockUtils.areEqual(this.mediaId, mediaItemInfo.mediaId) && ClockUtils.areEqual(this.drmConfiguration, mediaItemInfo.drmConfiguration) && ClockUtils.areEqual(this.adsConfiguration, mediaItemInfo.adsConfiguration) && this.subtitles.equals(mediaItemInfo.subtitles) && ClockUtils.areEqual(this.customTag, mediaItemInfo.customTag) && this.trackList.equals(mediaItemInfo.trackList) && ClockUtils.areEqual(this.durationUs, mediaItemInfo.durationUs) && Long.valueOf(this.durationMs).equals(Long.valueOf(mediaItemInfo.durationMs));
    }

    @Override
    public final int hashCode() {
        // Folds each field in with multiplier 31, in the same order equals uses. Null optional
        // fields add 0.
        int iHashCode = this.uri.hashCode() * 31;
        String str = this.mediaId;
        int iHashCode2 = (iHashCode + (str == null ? 0 : str.hashCode())) * 31;
        DrmConfig drmConfig = this.drmConfiguration;
        int iHashCode3 = (iHashCode2 + (drmConfig == null ? 0 : drmConfig.hashCode())) * 31;
        UriWrapper uriWrapper = this.adsConfiguration;
        int iHashCode4 = (this.subtitles.hashCode() + ((iHashCode3 + (uriWrapper == null ? 0 : uriWrapper.hashCode())) * 31)) * 31;
        String str2 = this.customTag;
        int iHashCode5 = (this.trackList.hashCode() + ((iHashCode4 + (str2 == null ? 0 : str2.hashCode())) * 31)) * 31;
        Object obj = this.durationUs;
        // The last step is done in long arithmetic because durationMs is a long, and the sum is
        // then cut down to an int.
        return (int) ((iHashCode5 + (obj != null ? obj.hashCode() : 0)) * 31L + this.durationMs);
    }
}
