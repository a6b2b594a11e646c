/*
 * Handles switch changes for two settings, the wake word (mode 0) and keeping the screen on (mode
 * 1), chosen by which constructor created the listener. Switching on opens a confirmation dialog
 * whose callbacks receive the preferences and the switch. Switching off writes false to the
 * setting's preference and undoes its effect right away.
 */
package unnamed;

import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.CompoundButton;

import androidx.appcompat.widget.SwitchCompat;

import com.fenbenor.app.R;
import com.fenbenor.app.service.WakeWordService;
import com.fenbenor.app.ui.SettingsActivity;

public final class SettingsSwitchListener implements CompoundButton.OnCheckedChangeListener {
    public final int mode;
    public final SwitchCompat toggle;

    public final SettingsActivity activity;
    public final SharedPreferences prefs;

    /**
     * Mode 0 is selected by the argument order switch, activity, prefs; the other constructor
     * takes activity, prefs, switch, so swapping the order changes which setting the listener
     * controls.
     */
    public SettingsSwitchListener(SwitchCompat switchCompat, SettingsActivity settingsActivity, SharedPreferences sharedPreferences) {
        this.mode = 0;
        this.toggle = switchCompat;
        this.activity = settingsActivity;
        this.prefs = sharedPreferences;
    }

    public SettingsSwitchListener(SettingsActivity settingsActivity, SharedPreferences sharedPreferences, SwitchCompat switchCompat) {
        this.mode = 1;
        this.activity = settingsActivity;
        this.prefs = sharedPreferences;
        this.toggle = switchCompat;
    }

    @Override // android.widget.CompoundButton.OnCheckedChangeListener
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        switch (this.mode) {
            case 0:
                SettingsActivity settingsActivity = this.activity;
                if (isChecked) {
                    // the switch only turns on once the dialog is confirmed
                    this.toggle.setChecked(false);
                    String string = settingsActivity.getString(R.string.dialog_voice_activation_title);
                    Checks.checkExpressionNotNull(string, "getString(...)");
                    String string2 = settingsActivity.getString(R.string.settings_wake_word_dialog_message);
                    Checks.checkExpressionNotNull(string2, "getString(...)");
                    String string3 = settingsActivity.getString(R.string.settings_wake_word_enable);
                    Checks.checkExpressionNotNull(string3, "getString(...)");
                    // The three dialog texts are resolved first; the confirm callback is a
                    // UiActionCallback that receives the prefs, the switch and the activity.
                    DialogUtils.showConfirmDialog(settingsActivity, string, string2, string3, null, false, null, new UiActionCallback(this.prefs, this.toggle, settingsActivity, 6), 56);
                    return;
                }
                // apply writes the preference asynchronously, and the summary is updated with
                // false before the service is told to stop.
                this.prefs.edit().putBoolean("wakeword_enabled", false).apply();
                this.prefs.getString("sigis_voice", "Sigis");
                settingsActivity.updateWakeWordSummary(false);
                // An explicit intent to WakeWordService carrying the stop action is delivered
                // through startService.
                Intent intent = new Intent(settingsActivity, (Class<?>) WakeWordService.class);
                intent.setAction("com.fenbenor.app.WAKEWORD_STOP");
                settingsActivity.startService(intent);
                return;
            default:
                SettingsActivity settingsActivity2 = this.activity;
                if (isChecked) {
                    String string5 = settingsActivity2.getString(R.string.settings_keep_screen_dialog_title);
                    Checks.checkExpressionNotNull(string5, "getString(...)");
                    String string6 = settingsActivity2.getString(R.string.settings_keep_screen_dialog_message);
                    Checks.checkExpressionNotNull(string6, "getString(...)");
                    String string7 = settingsActivity2.getString(R.string.common_yes);
                    Checks.checkExpressionNotNull(string7, "getString(...)");
                    String string8 = settingsActivity2.getString(R.string.common_no);
                    Checks.checkExpressionNotNull(string8, "getString(...)");
                    // Unlike mode 0, the switch is left checked while this yes/no dialog is shown;
                    // the two dialog callbacks are built from the switch, and from the prefs and
                    // activity.
                    DialogUtils.showConfirmDialog(settingsActivity2, string5, string6, string7, string8, false, new DeleteAccountListener(this.toggle, 3), new SettingsAction(this.prefs, settingsActivity2, 1), 16);
                    return;
                }
                // Turning off takes effect at once: the preference is saved and the window flag is
                // cleared on the current window.
                this.prefs.edit().putBoolean("keep_screen_on", false).apply();
                // FLAG_KEEP_SCREEN_ON
                settingsActivity2.getWindow().clearFlags(128);
                return;
        }
    }
}
