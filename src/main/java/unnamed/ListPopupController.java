/*
 * Interface for a list popup: dismissal and showing state, title, height and width, vertical and
 * content offsets, background, and the adapter that supplies its rows.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.widget.ListAdapter;

public interface ListPopupController {
    void dismiss();
    Drawable getBackground();
    CharSequence getTitle();
    void setTitle(CharSequence title);
    int getHeight();
    void setHeight(int height);
    int getWidth();
    void setWidth(int width);
    boolean isShowing();
    void setAdapter(ListAdapter adapter);
    void setVerticalOffset(int offset);
    void setContentOffset(int x, int y);
    void setBackground(Drawable background);
}
