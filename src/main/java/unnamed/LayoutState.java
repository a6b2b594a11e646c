/*
 * Mutable holder for a start and end offset, two flags and two ViewGroup references, with no
 * behaviour of its own.
 */
package unnamed;

import android.view.ViewGroup;

public final class LayoutState {
    public int endOffset;
    public boolean isLocked;
    public boolean isPending;
    public ViewGroup parentView;
    public int startOffset;
    public ViewGroup containerView;
}
