package unnamed;

import android.content.SharedPreferences;

import com.fenbenor.app.ui.SettingsActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * A Settings single-choice pick that only changes how the app shows things: kind 1 stores the
 * friends view (friends_view_mode), kind 2 the list display (list_display_mode); the row's summary
 * is refreshed.
 */
public final class ChoiceListener implements Function1<Integer, Unit> {
    public final SharedPreferences prefs;
    public final String[] values;
    public final SettingsActivity activity;
    public final int kind;

    public ChoiceListener(SharedPreferences prefs, String[] values, SettingsActivity activity, int kind) {
        this.prefs = prefs;
        this.values = values;
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public Unit invoke(Integer which) {
        String value = values[which];
        if (kind == 1) {
            prefs.edit().putString("friends_view_mode", value).apply();
            activity.updateFriendsViewSummary();
        } else {
            prefs.edit().putString("list_display_mode", value).apply();
            activity.updateListDisplayModeSummary();
        }
        return Unit.INSTANCE;
    }
}
