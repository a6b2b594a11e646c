/*
 * One listener class serves all three setup buttons, and kind picks the action at click time. Both
 * choices open the next screen for a result and pass on the nickname and the from_settings flag.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.fenbenor.app.ui.AvatarEditorActivity;
import com.fenbenor.app.ui.AvatarSetupActivity;
import com.fenbenor.app.ui.PhotoUploadActivity;

/**
 * The avatar setup buttons: 0 back (settings only), 1 design an avatar in the editor, 2 upload a
 * photo. Both choices report back under request 1001.
 */
public final class AvatarSetupClickListener implements View.OnClickListener {
    public final AvatarSetupActivity activity;
    public final int kind;

    public AvatarSetupClickListener(AvatarSetupActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        // Any kind other than 0 or 1 falls through to the photo upload screen.
        switch (kind) {
            case 0:
                // Only closes this screen; no result is set here.
                activity.finish();
                return;
            case 1:
                // Both screens use request code 1001, so their results arrive under the same code.
                activity.startActivityForResult(new Intent(activity, AvatarEditorActivity.class)
                        .putExtra("nickname", activity.nickname)
                        .putExtra("from_settings", activity.fromSettings), 1001);
                return;
            default:
                activity.startActivityForResult(new Intent(activity, PhotoUploadActivity.class)
                        .putExtra("nickname", activity.nickname)
                        .putExtra("from_settings", activity.fromSettings), 1001);
        }
    }
}
