/*
 * Writes a Settings switch's new state straight to SharedPreferences under the key picked by kind,
 * so each switch needs its own listener. Kind 0 also rewrites the summary under the switch to the
 * on or off wording, and any kind other than 0 or 1 writes remember_position.
 */
package unnamed;

import android.content.SharedPreferences;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.fenbenor.app.R;
import com.fenbenor.app.ui.SettingsActivity;

/**
 * A Settings switch: kind 0 turns the Sigis voice on or off (sigis_enabled, with its summary),
 * 1 autoplay (autoplay_enabled), 2 remember the playback position (remember_position).
 */
public final class PrefToggleListener implements CompoundButton.OnCheckedChangeListener {
    public final SharedPreferences prefs;
    public final SettingsActivity activity;
    public final int kind;

    public PrefToggleListener(SharedPreferences prefs, SettingsActivity activity, int kind) {
        this.prefs = prefs;
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        switch (kind) {
            case 0:
                // apply() saves in the background, so the summary below changes without waiting
                // for the write to finish.
                prefs.edit().putBoolean("sigis_enabled", checked).apply();
                ((TextView) activity.findViewById(R.id.sigisEnableSummary)).setText(
                        activity.getString(checked ? R.string.settings_voice_on : R.string.settings_voice_off));
                return;
            case 1:
                prefs.edit().putBoolean("autoplay_enabled", checked).apply();
                return;
            default:
                prefs.edit().putBoolean("remember_position", checked).apply();
        }
    }
}
