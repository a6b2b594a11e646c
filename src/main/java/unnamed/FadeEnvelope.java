/*
 * Computes a time-based level from a start time, an attack ramp and an optional release phase.
 */
package unnamed;

public final class FadeEnvelope {
    public int attackDuration;
    public int decayDuration;
    public float peakLevel;
    public float floorLevel;
    public long startTime;
    public long lastUpdateTime;
    public long releaseStartTime;
    public float sustainLevel;
    public int releaseDuration;

    /**
     * Returns 0 before startTime. Until release begins (releaseStartTime < 0 means not yet), the
     * level rises linearly to 0.5 over attackDuration. Example: start 0, attack 1000, j 500 gives
     * 0.25.
     */
    public final float envelopeAt(long j) {
        long j2 = this.startTime;
        if (j < j2) {
            return 0.0f;
        }
        long j3 = this.releaseStartTime;
        if (j3 < 0 || j < j3) {
            return RangeUtils.clamp(((float) (j - j2)) / this.attackDuration, 0.0f, 1.0f) * 0.5f;
        }
        // After release the level runs from 1 - sustainLevel up to 1 over releaseDuration.
        // Example: sustainLevel 0.4, releaseDuration 200, 100 ms in gives 0.4 * 0.5 + 0.6 = 0.8.
        float f = this.sustainLevel;
        return (RangeUtils.clamp(((float) (j - j3)) / this.releaseDuration, 0.0f, 1.0f) * f) + (1.0f - f);
    }
}
