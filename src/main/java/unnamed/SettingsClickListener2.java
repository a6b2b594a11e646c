/*
 * One click handler for two settings bottom-sheet actions, chosen by index. Index 0 checks a
 * pairing code and launches a PairingTask on the activity's scope. Any other index checks a new
 * nickname against the stored one and asks for confirmation before passing it on.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.fenbenor.app.R;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.fenbenor.app.ui.SettingsActivity;

public final class SettingsClickListener2 implements View.OnClickListener {
    public final SettingsActivity activity;
    public final BottomSheetDialog controller;
    public final int index;
    public final EditText input;
    public final TextView statusView;

    public SettingsClickListener2(EditText editText, SettingsActivity settingsActivity, TextView textView, BottomSheetDialog settingsDialog, int i) {
        this.index = i;
        this.input = editText;
        this.activity = settingsActivity;
        this.statusView = textView;
        this.controller = settingsDialog;
    }

    @Override
    public final void onClick(View view) {
        EditText input = this.input;
        SettingsActivity this$0 = this.activity;
        TextView statusView = this.statusView;
        BottomSheetDialog controller = this.controller;
        switch (this.index) {
            case 0: {
                String code = StringsKt.trim(input.getText().toString()).toString();
                // Only the trimmed length is checked: " 123456 " passes as six characters, while
                // "12345" shows a short toast and stops.
                if (code.length() != 6) {
                    Toast.makeText(this$0, this$0.getString(R.string.settings_pair_enter_6), 0).show();
                    return;
                }
                // The status view is disabled and shows progress text before the task starts; the
                // task receives the sheet, status view and activity along with the code.
                statusView.setEnabled(false);
                statusView.setText(this$0.getString(R.string.dialog_pairing_progress));
                CoroutineUtils.launch(this$0.scope, null, new PairingTask(controller, null, statusView, this$0, code), 3);
                return;
            }
            default: {
                String newNick = StringsKt.trim(input.getText().toString()).toString();
                SharedPreferences prefs = this$0.getSharedPreferences("fenbenor_prefs", 0);
                String oldNick = prefs.getString("user_nickname", "");
                // A missing stored nickname becomes "", so the case-insensitive comparison below
                // never runs on null.
                if (oldNick == null) {
                    oldNick = "";
                }
                // Accepted lengths are 2 to 20 characters after trimming, so "A" and a
                // 21-character name are both rejected. Both rejections show an error in the status
                // view in the same fixed color.
                if (newNick.length() < 2 || newNick.length() > 20) {
                    statusView.setText(this$0.getString(R.string.settings_nickname_invalid_length));
                    statusView.setTextColor(-44462);
                    return;
                } else if (newNick.equalsIgnoreCase(oldNick)) {
                    statusView.setText(this$0.getString(R.string.settings_nickname_same));
                    statusView.setTextColor(-44462);
                    return;
                } else {
                    String title = this$0.getString(R.string.dialog_confirmation_title);
                    Intrinsics.checkNotNullExpressionValue(title, "getString(...)");
                    String message = this$0.getString(R.string.settings_nickname_confirm_change, newNick);
                    Intrinsics.checkNotNullExpressionValue(message, "getString(...)");
                    String yesLabel = this$0.getString(R.string.common_yes);
                    Intrinsics.checkNotNullExpressionValue(yesLabel, "getString(...)");
                    String noLabel = this$0.getString(R.string.common_no);
                    Intrinsics.checkNotNullExpressionValue(noLabel, "getString(...)");
                    // Nothing is saved here; the new nickname, sheet and status view go into the
                    // DispatchAction handed to the confirmation dialog.
                    DialogUtils.showConfirm(this$0, title, message, yesLabel, noLabel, false, null, new DispatchAction(this$0, newNick, controller, statusView, 3), 48);
                    return;
                }
            }
        }
    }
}
