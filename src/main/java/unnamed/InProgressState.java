/*
 * A FlowMerge that adds only a toString returning IN_PROGRESS.
 */
package unnamed;

public final class InProgressState extends FlowMerge {
    @Override
    public final String toString() {
        return "IN_PROGRESS";
    }
}
