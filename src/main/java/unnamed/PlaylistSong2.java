/*
 * Immutable song value for a playlist page, compared by all five fields. equals checks them in
 * order and stops at the first difference, using null-safe comparison for the strings. toString
 * and hashCode combine the same fields through shared string and hash helpers.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;

/**
 * A song entry of a playlist page.
 *
 * @param videoId Video identifier
 * @param title Song title
 * @param artist Song artist
 * @param thumbnailUrl Thumbnail address
 */
public final class PlaylistSong2 {
    public final String videoId;
    public final String title;
    public final String artist;
    public final long durationMs;
    public final String thumbnailUrl;

    /**
     * The constructor takes thumbnailUrl before durationMs, the reverse of the field order, so
     * positional calls must follow this signature.
     */
    public PlaylistSong2(String videoId, String title, String artist, String thumbnailUrl, long durationMs) {
        this.videoId = videoId;
        this.title = title;
        this.artist = artist;
        this.durationMs = durationMs;
        this.thumbnailUrl = thumbnailUrl;
    }


    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (!(obj instanceof PlaylistSong2)) {
            return false;
        } else {
            PlaylistSong2 other = (PlaylistSong2) obj;
            if (!Intrinsics.areEqual(this.videoId, other.videoId)) {
                return false;
            } else if (!Intrinsics.areEqual(this.title, other.title)) {
                return false;
            } else if (!Intrinsics.areEqual(this.artist, other.artist)) {
                return false;
            } else if (this.durationMs != other.durationMs) {
                return false;
            } else {
                return Intrinsics.areEqual(this.thumbnailUrl, other.thumbnailUrl);
            }
        }
    }


    public String toString() {
        StringBuilder builder = (new StringBuilder("PlaylistPageSong(videoId=")).append(this.videoId).append(", title=").append(this.title).append(", artist=").append(this.artist).append(", duration=").append(this.durationMs).append(", thumbnailUrl=");
        return StringUtils.endWith(builder, this.thumbnailUrl, ")");
    }

    public int hashCode() {
        // videoId and thumbnailUrl are dereferenced directly here, so hashing needs both non-null
        // even though equals accepts null for them.
        int hash = StringUtils.hashString(StringUtils.hashString(this.videoId.hashCode() * 31, 31, this.title), 31, this.artist);
        int withDuration = LogUtil.hashLong(this.durationMs, hash, 31);
        return this.thumbnailUrl.hashCode() + withDuration;
    }
}
