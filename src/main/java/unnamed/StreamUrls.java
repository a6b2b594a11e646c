/*
 * Value holder for the URLs and quality list of one stream, with value-based equals, hashCode and
 * toString over all seven fields. The constructor first applies the defaults chosen by its bit
 * mask, then rejects a null availableQualities, so that list is non-null in every instance while
 * the String fields may be null.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.CollectionsKt;
import java.util.List;

public final class StreamUrls {
    public final String adaptiveVideoQuality;
    public final String adaptiveVideoUrl;
    public final List<VideoQuality> availableQualities;
    public final String audioUrl;
    public final String hlsUrl;
    public final boolean isPiped;
    public final String muxedUrl;

    /**
     * Bits of i mark omitted arguments. Bit 4 nulls hlsUrl, 8 makes isPiped false, 16 nulls
     * adaptiveVideoUrl, 32 nulls adaptiveVideoQuality, and 64 replaces availableQualities with
     * CollectionsKt.emptyList(). Bits 1 and 2 are ignored, so muxedUrl and audioUrl are always kept. For example, i =
     * 20 (4 | 16) drops hlsUrl and adaptiveVideoUrl.
     */
    public StreamUrls(String muxedUrl, String audioUrl, String hlsUrl, boolean isPiped, String adaptiveVideoUrl, String adaptiveVideoQuality, List<VideoQuality> availableQualities, int i) {
        hlsUrl = (i & 4) != 0 ? null : hlsUrl;
        isPiped = (i & 8) != 0 ? false : isPiped;
        adaptiveVideoUrl = (i & 16) != 0 ? null : adaptiveVideoUrl;
        adaptiveVideoQuality = (i & 32) != 0 ? null : adaptiveVideoQuality;
        availableQualities = (i & 64) != 0 ? CollectionsKt.emptyList() : availableQualities;
        // Checked after the defaults, so bit 64 avoids the failure, but passing null without it
        // throws.
        Intrinsics.checkNotNullParameter(availableQualities, "availableQualities");
        this.muxedUrl = muxedUrl;
        this.audioUrl = audioUrl;
        this.hlsUrl = hlsUrl;
        this.isPiped = isPiped;
        this.adaptiveVideoUrl = adaptiveVideoUrl;
        this.adaptiveVideoQuality = adaptiveVideoQuality;
        this.availableQualities = availableQualities;
    }

    @Override // java.lang.Object
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof StreamUrls)) {
            return false;
        }
        StreamUrls streamUrls = (StreamUrls) obj;
        // Every field takes part, with areEqual comparing Strings null-safely and the list through
        // its own equals.
        return Intrinsics.areEqual(this.muxedUrl, streamUrls.muxedUrl) && Intrinsics.areEqual(this.audioUrl, streamUrls.audioUrl) && Intrinsics.areEqual(this.hlsUrl, streamUrls.hlsUrl) && this.isPiped == streamUrls.isPiped && Intrinsics.areEqual(this.adaptiveVideoUrl, streamUrls.adaptiveVideoUrl) && Intrinsics.areEqual(this.adaptiveVideoQuality, streamUrls.adaptiveVideoQuality) && Intrinsics.areEqual(this.availableQualities, streamUrls.availableQualities);
    }

    /**
     * Folds the fields in declaration order with multiplier 31, counting a null String as 0;
     * isPiped is mixed in through StringUtils.hashWithBoolean. availableQualities needs no null
     * check, as the constructor rejects null.
     */
    public final int hashCode() {
        String str = this.muxedUrl;
        int hashCode = (str == null ? 0 : str.hashCode()) * 31;
        String str2 = this.audioUrl;
        int hashCode2 = (hashCode + (str2 == null ? 0 : str2.hashCode())) * 31;
        String str3 = this.hlsUrl;
        int hashWithBoolean = StringUtils.hashWithBoolean((hashCode2 + (str3 == null ? 0 : str3.hashCode())) * 31, 31, this.isPiped);
        String str4 = this.adaptiveVideoUrl;
        int hashCode3 = (hashWithBoolean + (str4 == null ? 0 : str4.hashCode())) * 31;
        String str5 = this.adaptiveVideoQuality;
        return this.availableQualities.hashCode() + ((hashCode3 + (str5 != null ? str5.hashCode() : 0)) * 31);
    }

    /**
     * Lists every field by name in declaration order; null Strings print as null.
     */
    public final String toString() {
        return "StreamUrls(muxedUrl=" + this.muxedUrl + ", audioUrl=" + this.audioUrl + ", hlsUrl=" + this.hlsUrl + ", isPiped=" + this.isPiped + ", adaptiveVideoUrl=" + this.adaptiveVideoUrl + ", adaptiveVideoQuality=" + this.adaptiveVideoQuality + ", availableQualities=" + this.availableQualities + ")";
    }
}
