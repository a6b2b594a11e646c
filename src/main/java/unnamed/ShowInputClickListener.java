package unnamed;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ScrollView;

/**
 * "I have an invite code" / "I have a recovery phrase": hides the two choice buttons and the other
 * panel, shows this panel, focuses its input with the keyboard up and scrolls the panel into view.
 * index is 0 for the invite panel and 1 for the recovery panel.
 */
public final class ShowInputClickListener implements View.OnClickListener {
    public final View buttonsLayout;
    public final View otherPanel;
    public final View panel;
    public final EditText input;
    public final ScrollView scrollView;
    public final int index;

    public ShowInputClickListener(View buttonsLayout, View otherPanel, View panel, EditText input, ScrollView scrollView, int index) {
        this.buttonsLayout = buttonsLayout;
        this.otherPanel = otherPanel;
        this.panel = panel;
        this.input = input;
        this.scrollView = scrollView;
        this.index = index;
    }

    @Override
    public void onClick(View view) {
        buttonsLayout.setVisibility(View.GONE);
        otherPanel.setVisibility(View.GONE);
        panel.setVisibility(View.VISIBLE);
        input.requestFocus();
        InputMethodManager imm = (InputMethodManager) input.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT);
        }
        scrollView.post(() -> scrollView.smoothScrollTo(0, panel.getTop()));
    }
}
