/*
 * Forwards to ListViewCompat.canScrollList: a negative direction asks about scrolling up, a
 * positive one about scrolling down.
 */
package unnamed;

import android.widget.ListView;
import androidx.core.widget.ListViewCompat;

/** androidx.core.widget.ListViewCompat under another name. */
public final class ListViewHelper {
    private ListViewHelper() {
    }

    public static boolean canScrollVertically(ListView listView, int direction) {
        return ListViewCompat.canScrollList(listView, direction);
    }
}
