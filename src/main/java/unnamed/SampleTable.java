/*
 * Holds one track's per-sample offsets, sizes, timestamps and flags in parallel arrays, checked to
 * be the same length, together with timescale, duration and a header. getNextSyncSampleIndex finds
 * a starting index in timestamps through ClockUtils.b, then scans forward for the first sample
 * whose flags have bit 0 set.
 */
package unnamed;

public final class SampleTable {
    public final long[] timestamps;
    public final int sampleCount;
    public final int[] sizes;
    public final int[] flags;
    public final int timescale;
    public final long duration;
    public final H40 header;
    public final long[] offsets;

    public SampleTable(H40 header, long[] offsets, int[] sizes, int timescale, long[] timestamps, int[] flags, long duration) {
        // Each array must match timestamps in length, so a single index addresses the same sample
        // in all four arrays.
        Nc.l(sizes.length == timestamps.length);
        Nc.l(offsets.length == timestamps.length);
        Nc.l(flags.length == timestamps.length);
        this.header = header;
        this.offsets = offsets;
        this.sizes = sizes;
        this.timescale = timescale;
        this.timestamps = timestamps;
        this.flags = flags;
        this.duration = duration;
        this.sampleCount = offsets.length;
        // The flags array is stored by reference, so this marking also changes the caller's array.
        if (flags.length > 0) {
            // Flag the final sample.
            flags[flags.length - 1] |= 536870912;
        }
    }

    public final int getNextSyncSampleIndex(long time) {
        long[] timestamps = this.timestamps;
        int start = ClockUtils.b(timestamps, time, true);
        for (int index = start; index < timestamps.length; index++) {
            // Returns -1 when no sample from the start index onward has bit 0 set, including when
            // start already equals the array length.
            if ((this.flags[index] & 1) != 0) {
                return index;
            }
        }
        return -1;
    }
}
