/*
 * Click listener for one avatar editor option: it passes its stored value to the setter callback,
 * then asks the activity to rebuild its option views so they reflect the new choice.
 */
package unnamed;

import android.view.View;

import com.fenbenor.app.ui.AvatarEditorActivity;

public final class AvatarEditorClickListener implements View.OnClickListener {

    public final int mode;
    public final OptionCallback callback;
    public final String value;
    public final AvatarEditorActivity activity;

    public AvatarEditorClickListener(OptionCallback setter, String newValue, AvatarEditorActivity activity, int mode) {
        this.mode = mode;
        this.callback = setter;
        this.value = newValue;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        AvatarEditorActivity activity = this.activity;
        // Both mode paths run the same steps; the callback receives the value before
        // rebuildOptions, so the rebuilt options see the updated setting.
        switch (mode) {
            case 0:
                String newValue = value;
                callback.invoke(newValue);
                activity.rebuildOptions();
                break;
            default:
                String s = value;
                callback.invoke(s);
                activity.rebuildOptions();
                break;
        }
    }
}
