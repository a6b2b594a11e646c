/*
 * Tracks start and end insets for a layout direction: raw values, explicit values and the resolved
 * outer sides, plus a flag recording that relative values were set.
 */
package unnamed;

public final class RelativeInsets {
    public boolean isRtl;
    public int rawStart;
    public int rawEnd;
    public int explicitStart;
    public int explicitEnd;
    public boolean defined;
    public int outerStart;
    public int outerEnd;

    // Stores start/end and maps them to the outer sides, swapped in RTL; MIN_VALUE means unset.
    public final void setRelative(int start, int end) {
        this.rawStart = start;
        this.rawEnd = end;
        // defined becomes true even when both arguments are Integer.MIN_VALUE.
        this.defined = true;
        // In RTL the sides swap: setRelative(10, 20) gives outerStart 20 and outerEnd 10. A
        // MIN_VALUE argument leaves that outer value unchanged, although rawStart or rawEnd still
        // stores it.
        if (this.isRtl) {
            if (end != Integer.MIN_VALUE) {
                this.outerStart = end;
            }
            if (start != Integer.MIN_VALUE) {
                this.outerEnd = start;
            }
        } else {
            if (start != Integer.MIN_VALUE) {
                this.outerStart = start;
            }
            if (end != Integer.MIN_VALUE) {
                this.outerEnd = end;
            }
        }
    }
}
