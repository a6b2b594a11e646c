package unnamed;

/**
 * Shifts the delegate's range by a fixed position offset. The currentRange given to super is not
 * consulted here.
 */
public final class OffsetRangeMapper extends RangeMapper {
    public final OffsetConfig offset;

    public final RangeProvider delegate;

    public OffsetRangeMapper(OffsetConfig offset, RangeProvider currentRange, RangeProvider delegate) {
        super(currentRange);
        this.offset = offset;
        this.delegate = delegate;
    }

    /**
     * Times are kept and only positions move. For example, positions 100 to 200 with
     * positionOffset 50 become 150 to 250.
     */
    @Override
    public final TimeRange shiftRange(long playerPos) {
        // Get the range from the delegate
        TimeRange range = delegate.shiftRange(playerPos);

        // Create new TimePoints with adjusted positions
        TimePoint newStart = new TimePoint(
                range.start.time,  // time stays the same
                range.start.position + offset.positionOffset  // apply offset
        );

        TimePoint newEnd = new TimePoint(
                range.end.time,  // time stays the same
                range.end.position + offset.positionOffset  // apply offset
        );

        // Return new TimeRange with adjusted TimePoints
        return new TimeRange(newStart, newEnd);
    }
}
