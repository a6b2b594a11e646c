/*
 * Immutable playlist description built in a single constructor. It stores header values, wraps the
 * two item lists through Bu.i and the map through RT.a, and derives the total and playback
 * durations from one item that FlowMerge.w picks.
 */
package unnamed;

import java.util.List;
import java.util.Map;

public final class StreamManifest extends Response2 {
    public final int type;
    public final vk initData;
    public final int mediaSequence;
    public final boolean hasIndependentSegments;
    public final boolean hasProgramDateTime;
    public final boolean hasRelativeStart;
    public final long startOffsetUs;
    public final long startTimeUs;
    public final long durationUs;
    public final long targetDurationUs;
    public final long partTargetDurationUs;
    public final int versionNumber;
    public final Bu videoItems;
    public final Bu audioItems;
    public final RT drmInitData;
    public final boolean isLive;
    public final boolean isEnded;
    public final gt extras;
    public final long playbackDurationUs;

    public StreamManifest(int type, String streamName, List tags, long durationRaw, boolean hasIndependentSegments, long startTimeUs,
                          boolean hasProgramDateTime, int mediaSequence, long targetDurationUs, int versionNumber, long partTargetDurationUs,
                          long startOffsetUs, boolean baseFlag, boolean isLive, boolean isEnded, vk initData, List items, List items2,
                          gt extras, Map map) {
        super(streamName, tags, baseFlag);
        this.type = type;
        this.startTimeUs = startTimeUs;
        this.hasIndependentSegments = hasIndependentSegments;
        this.hasProgramDateTime = hasProgramDateTime;
        this.mediaSequence = mediaSequence;
        this.targetDurationUs = targetDurationUs;
        this.versionNumber = versionNumber;
        this.partTargetDurationUs = partTargetDurationUs;
        this.startOffsetUs = startOffsetUs;
        this.isLive = isLive;
        this.isEnded = isEnded;
        this.initData = initData;
        this.videoItems = Bu.i(items);
        this.audioItems = Bu.i(items2);
        this.drmInitData = RT.a(map);
        long totalDurationUs;
        // items2 is preferred when it is non-empty, then items, and otherwise the total is 0. The
        // chosen item's k plus i gives the total.
        if (!items2.isEmpty()) {
            Request2 item = (ct) FlowMerge.w(items2);
            totalDurationUs = item.k + item.i;
        } else if (!items.isEmpty()) {
            Request2 item = (et) FlowMerge.w(items);
            totalDurationUs = item.k + item.i;
        } else {
            totalDurationUs = 0;
        }
        this.durationUs = totalDurationUs;
        // The sentinel -9223372036854775807 passes through unchanged. A non-negative raw value
        // caps the total, so a total of 10000000 with a raw value of 4000000 gives 4000000. A
        // negative raw value counts back from the total, so a raw value of -3000000 gives 7000000,
        // floored at 0.
        this.playbackDurationUs = durationRaw != -9223372036854775807L ? durationRaw >= 0 ? Math.min(totalDurationUs, durationRaw) : Math.max(0L, totalDurationUs + durationRaw) : -9223372036854775807L;
        // True for any non-negative raw value. It is false for the sentinel as well, since the
        // sentinel is negative.
        this.hasRelativeStart = durationRaw >= 0;
        this.extras = extras;
    }

    @Override
    public final Object withItems(List list) {
        return this;
    }
}
