/*
 * Holds a named path as an HN node array. The copy constructor and setPathData copy nodes through
 * DialogUtils instead of sharing the caller's array, and setPathData reuses the current array when
 * sameShape accepts the incoming nodes.
 */
package unnamed;

public abstract class PathDataHolder extends K70 {
    public String pathName = null;
    public HN[] pathData = null;
    /**
     * version is not copied by the copy constructor, so a copy always starts at 0.
     */
    public int version = 0;

    public PathDataHolder() {
    }

    public PathDataHolder(PathDataHolder other) {
        this.pathName = other.pathName;
        this.pathData = DialogUtils.copyNodes(other.pathData);
    }

    public HN[] getPathData() {
        return this.pathData;
    }

    public String getPathName() {
        return this.pathName;
    }

    public void setPathData(HN[] nodes) {
        boolean areEqual = DialogUtils.sameShape(this.pathData, nodes);
        if (!areEqual) {
            this.pathData = DialogUtils.copyNodes(nodes);
        } else {
            // Same layout: copy the values in place instead of reallocating.
            HN[] dest = this.pathData;
            // The loop bounds come from nodes at both levels, so dest and each dest[i].b must be
            // at least as long. The node objects and arrays held here stay the same instances.
            for (int i = 0; i < nodes.length; i++) {
                dest[i].a = nodes[i].a;
                for (int j = 0; j < nodes[i].b.length; j++) {
                    dest[i].b[j] = nodes[i].b[j];
                }
            }
        }
    }
}
