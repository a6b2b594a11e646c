/*
 * Records the top-left position of a view holder's item view, relative to its parent, in its left
 * and top fields.
 */
package unnamed;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class ViewHolderBounds {
    public int left;
    public int top;

    public final void captureBounds(RecyclerView.ViewHolder viewHolder) {
        View view = viewHolder.itemView;
        this.left = view.getLeft();
        this.top = view.getTop();
        view.getRight();
        view.getBottom();
    }
}
