/*
 * Holds child nodes in an array that starts with four slots; childCount says how many leading
 * slots are in use. collectChildren adds the direct children to the sink's items, then passes each
 * one to DialogUtils.collectDependents with the same position and list.
 */
package unnamed;

import java.util.ArrayList;

public abstract class ChildContainer extends ChildNode {
    public ChildNode[] children;
    public int childCount = 0;

    public ChildContainer() {
        ChildNode[] childNodeArr = new ChildNode[4];
        this.children = childNodeArr;
    }

    public final void collectChildren(int position, CollectionSink context, ArrayList children) {
        // All direct children reach context.items before the second loop starts, so each
        // collectDependents call finds its siblings already there.
        for (int i = 0; i < this.childCount; i++) {
            ChildNode child = this.children[i];
            // A child that is already present, or listed twice in the array, is added only once.
            if (!context.items.contains(child)) {
                context.items.add(child);
            }
        }
        for (int i = 0; i < this.childCount; i++) {
            ChildNode child = this.children[i];
            DialogUtils.collectDependents(child, position, children, context);
        }
    }

    public void reset() {
    }
}
