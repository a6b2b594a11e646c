/*
 * Immutable container grouping per-sample identifiers with matching decoders, offsets and nested
 * integer tables, plus a decoder held apart from the array.
 */
package unnamed;

public final class TrackData {
    public final int[] sampleIds;
    public final Decoder[] decoders;
    public final int[][][] tables;
    public final int[] offsets;
    public final Decoder fallbackDecoder;
    public final int count;

    public TrackData(int[] sampleIds, Decoder[] decoders, int[] offsets, int[][][] tables, Decoder fallbackDecoder) {
        this.sampleIds = sampleIds;
        this.decoders = decoders;
        this.tables = tables;
        this.offsets = offsets;
        this.fallbackDecoder = fallbackDecoder;
        // The count is taken only from sampleIds; the lengths of the other arrays are not checked
        // against it.
        this.count = sampleIds.length;
    }
}
