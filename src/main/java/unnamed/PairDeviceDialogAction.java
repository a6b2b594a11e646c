/*
 * Zero-argument callback that dismisses the given sheet and then acts on classId. Case 0 opens a
 * pairing-code dialog; any other value starts GenerateInviteCodeCoroutine in the activity's scope.
 * The pairing dialog stacks a hint label and a six-digit numeric field in a vertical layout and
 * puts it in a sheet from DialogUtils.createDialog. It adds Pair and Cancel buttons, then hands
 * the field, the Pair button and the new sheet to SettingsClickListener2 to handle the Pair click.
 */
package unnamed;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import kotlin.jvm.functions.Function0;
import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

import android.graphics.Typeface;
import android.text.InputFilter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenbenor.app.R;
import com.fenbenor.app.ui.SettingsActivity;

public final class PairDeviceDialogAction implements Function0 {
    public final int classId;
    public final BottomSheetDialog dialog;
    public final SettingsActivity activity;

    public PairDeviceDialogAction(int i, BottomSheetDialog dialog, SettingsActivity settingsActivity) {
        this.classId = i;
        this.dialog = dialog;
        this.activity = settingsActivity;
    }

    @Override
    public final Object invoke() {
        int i2 = this.classId;
        BottomSheetDialog bottomSheetDialog = this.dialog;
        SettingsActivity settingsActivity = this.activity;
        switch (i2) {
            case 0:
                // The calling sheet is closed first; the pairing dialog is a separate sheet that
                // is shown only at the end.
                bottomSheetDialog.dismiss();
                LinearLayout linearLayout = new LinearLayout(settingsActivity);
                linearLayout.setOrientation(1);
                linearLayout.setPadding(64, 32, 64, 16);
                TextView textView = new TextView(settingsActivity);
                textView.setText(settingsActivity.getString(R.string.settings_tv_pair_code_hint));
                textView.setTextColor(-5000269);
                textView.setTextSize(14.0f);
                linearLayout.addView(textView);
                EditText editText = new EditText(settingsActivity);
                editText.setTextColor(-1);
                editText.setHintTextColor(-11316397);
                editText.setHint("000000");
                editText.setTextSize(28.0f);
                // Gravity 17 is Gravity.CENTER and input type 2 is InputType.TYPE_CLASS_NUMBER, so
                // digits are centred and a numeric keyboard is requested; LengthFilter(6) caps
                // entry at six characters, matching the 000000 hint.
                editText.setGravity(17);
                editText.setInputType(2);
                editText.setTypeface(Typeface.MONOSPACE);
                editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
                editText.setBackgroundColor(-14145496);
                editText.setPadding(24, 16, 24, 16);
                // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the field spans the row width at
                // its natural height.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -2);
                layoutParams.topMargin = 24;
                linearLayout.addView(editText, layoutParams);
                String string = settingsActivity.getString(R.string.settings_pair_device_title);
                Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
                // createDialog returns the new sheet first and its content container second; both
                // are used below.
                kotlin.Pair dialogParts = DialogUtils.createDialog(settingsActivity, string);
                BottomSheetDialog bottomSheetDialog2 = (BottomSheetDialog) dialogParts.getFirst();
                LinearLayout linearLayout2 = (LinearLayout) dialogParts.getSecond();
                linearLayout2.addView(linearLayout);
                String string2 = settingsActivity.getString(R.string.dialog_pair);
                Intrinsics.checkNotNullExpressionValue(string2, "getString(...)");
                TextView textViewCreateButton = DialogUtils.createButton(settingsActivity, string2, true, new ButtonListener(1));
                linearLayout2.addView(textViewCreateButton);
                String string3 = settingsActivity.getString(R.string.common_cancel);
                Intrinsics.checkNotNullExpressionValue(string3, "getString(...)");
                linearLayout2.addView(DialogUtils.createButton(settingsActivity, string3, false, new CancelListener(bottomSheetDialog2, 12)));
                // The Pair click handler is attached after the button is created because it needs
                // references to that button and to the new sheet, which do not exist yet while
                // createButton runs.
                textViewCreateButton.setOnClickListener(new SettingsClickListener2(editText, settingsActivity, textViewCreateButton, bottomSheetDialog2, 0));
                bottomSheetDialog2.show();
                return Unit.INSTANCE;
            default:
                bottomSheetDialog.dismiss();
                // For a non-zero classId no dialog is built; the coroutine receives the activity
                // and runs in its scope.
                ResultKt.launch(settingsActivity.scope, null, new GenerateInviteCodeCoroutine(settingsActivity, null), 3);
                return Unit.INSTANCE;
        }
    }
}
