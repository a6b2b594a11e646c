package unnamed;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.fenbenor.app.ui.WelcomeActivity;

import java.util.Locale;

/**
 * Invite codes are upper-case without spaces: typed text is normalised as the user types, with the
 * cursor kept at the end of the edit.
 */
public final class InviteCodeWatcher implements TextWatcher {
    public final WelcomeActivity activity;
    public final EditText input;

    public InviteCodeWatcher(WelcomeActivity activity, EditText input) {
        this.activity = activity;
        this.input = input;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        String text = editable.toString();
        String normalized = text.replace(" ", "").toUpperCase(Locale.ROOT);
        if (!normalized.equals(text)) {
            // Replacing the text calls this watcher again, which then finds nothing to change.
            input.setText(normalized);
            input.setSelection(normalized.length());
        }
    }
}
