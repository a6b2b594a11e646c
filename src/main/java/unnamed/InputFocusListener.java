package unnamed;

import android.view.View;
import android.widget.ScrollView;

/**
 * Keeps a focused Welcome input visible: once the keyboard has resized the window, the scroll view
 * scrolls to the input's panel. index is 0 for the invite panel and 1 for the recovery panel.
 */
public final class InputFocusListener implements View.OnFocusChangeListener {
    public final ScrollView scrollView;
    public final int index;
    public final View panel;

    public InputFocusListener(ScrollView scrollView, int index, View panel) {
        this.scrollView = scrollView;
        this.index = index;
        this.panel = panel;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            // The keyboard's resize lands after the focus change, hence the delay.
            scrollView.postDelayed(() -> scrollView.smoothScrollTo(0, panel.getTop()), 300L);
        }
    }
}
