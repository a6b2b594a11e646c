/*
 * Finds the smallest or largest offset reachable from an anchor node by a depth-first walk over
 * its dependents. findMinOffset follows dependents owned by other runs, adding each target's
 * offset. From a run's end node it also steps back by the run's wrap size to the start node.
 * findMaxOffset mirrors this toward larger values, starting from start nodes. Helper runs end the
 * walk and return the offset they were given.
 */
package unnamed;

import java.util.ArrayList;

public final class TimelineOffsets {
    public LayoutRun rootNode;
    public ArrayList nodeList;

    public static long findMinOffset(AnchorNode node, long offset) {
        LayoutRun run = node.owner;
        // A node owned by a helper run contributes only the offset it was reached with.
        if (run instanceof HelperLayoutRun) {
            return offset;
        }
        ArrayList dependents = node.dependents;
        int size = dependents.size();
        long result = offset;
        for (int i = 0; i < size; i++) {
            NodeDependency dependency = (NodeDependency) dependents.get(i);
            if (dependency instanceof AnchorNode) {
                AnchorNode target = (AnchorNode) dependency;
                // Dependents in the same run are skipped here, because the link between a run's
                // own start and end is handled below through the wrap size.
                if (target.owner != run) {
                    // The target is reached at the running offset plus its own offset: at offset
                    // 10, a target with offset 5 is explored at 15.
                    result = Math.min(result, findMinOffset(target, target.offset + offset));
                }
            }
        }
        if (node == run.endNode) {
            long wrapSize = run.getWrapSize();
            AnchorNode start = run.startNode;
            long startOffset = offset - wrapSize;
            // For example, offset 100, wrap size 40 and start.offset 10 give startOffset 60, and
            // 60 - 10 = 50 is also a candidate for the minimum.
            result = Math.min(Math.min(result, findMinOffset(start, startOffset)), startOffset - start.offset);
        }
        return result;
    }

    public static long findMaxOffset(AnchorNode node, long offset) {
        LayoutRun run = node.owner;
        if (run instanceof HelperLayoutRun) {
            return offset;
        }
        ArrayList dependents = node.dependents;
        int size = dependents.size();
        long result = offset;
        for (int i = 0; i < size; i++) {
            NodeDependency dependency = (NodeDependency) dependents.get(i);
            if (dependency instanceof AnchorNode) {
                AnchorNode target = (AnchorNode) dependency;
                if (target.owner != run) {
                    result = Math.max(result, findMaxOffset(target, target.offset + offset));
                }
            }
        }
        if (node == run.startNode) {
            long wrapSize = run.getWrapSize();
            AnchorNode end = run.endNode;
            long endOffset = offset + wrapSize;
            // For example, offset 0, wrap size 40 and end.offset -10 give endOffset 40, and 40 -
            // (-10) = 50 is also a candidate for the maximum.
            result = Math.max(Math.max(result, findMaxOffset(end, endOffset)), endOffset - end.offset);
        }
        return result;
    }
}
