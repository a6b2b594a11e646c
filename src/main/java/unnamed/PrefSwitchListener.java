/*
 * Writes the switch's new state to SharedPreferences on each change, under one of two keys chosen
 * by kind; any kind other than 0 uses scroll_to_play_next. apply() saves asynchronously.
 */
package unnamed;

import android.content.SharedPreferences;
import android.widget.CompoundButton;

/** A Settings switch stored as is: kind 0 dynamic_ambient, 1 scroll_to_play_next. */
public final class PrefSwitchListener implements CompoundButton.OnCheckedChangeListener {
    public final SharedPreferences prefs;
    public final int kind;

    public PrefSwitchListener(SharedPreferences prefs, int kind) {
        this.prefs = prefs;
        this.kind = kind;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        prefs.edit().putBoolean(kind == 0 ? "dynamic_ambient" : "scroll_to_play_next", checked).apply();
    }
}
