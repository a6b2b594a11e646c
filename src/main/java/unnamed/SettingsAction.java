/*
 * Function0 callback for the settings screen, where kind picks the action. kind 0 removes the
 * stored search history, refreshes its summary and shows a short toast. Any other kind stores
 * keep_screen_on as true and adds window flag 128, FLAG_KEEP_SCREEN_ON, to the activity. Both
 * paths return Unit.
 */
package unnamed;
import kotlin.jvm.functions.Function0;
import kotlin.Unit;

import android.content.SharedPreferences;
import android.widget.Toast;

import com.fenbenor.app.R;
import com.fenbenor.app.ui.SettingsActivity;

public final class SettingsAction implements Function0 {
    public final int kind;
    public final SharedPreferences preferences;
    public final SettingsActivity settingsActivity;

    public SettingsAction(SharedPreferences sharedPreferences, SettingsActivity settingsActivity, int i) {
        this.kind = i;
        this.preferences = sharedPreferences;
        this.settingsActivity = settingsActivity;
    }

    @Override
    public final Object invoke() {
        int i = this.kind;
        Unit unit = Unit.INSTANCE;
        SettingsActivity settingsActivity = this.settingsActivity;
        SharedPreferences sharedPreferences = this.preferences;
        switch (i) {
            case 0:
                // apply updates the in-memory preferences at once and writes to disk later, so the
                // summary refresh on the next line already sees the key removed.
                sharedPreferences.edit().remove("search_history").apply();
                settingsActivity.updateSearchHistorySummary();
                Toast.makeText(settingsActivity, settingsActivity.getString(R.string.settings_search_cleared), 0).show();
                return unit;
            default:
                // Storing the setting and setting the window flag are both needed: the preference
                // keeps the choice, while the flag acts on the current window right away.
                sharedPreferences.edit().putBoolean("keep_screen_on", true).apply();
                settingsActivity.getWindow().addFlags(128);
                return unit;
        }
    }
}
