/*
 * A Runnable whose kind chooses an action applied to target with arg. Kind 1 seeks a media
 * controller, 2 reports a position to a PositionListener, 3 shows share progress and 6 updates a
 * chat overlay message. Every other kind selects a language in the picker. The constructor takes
 * arg first, then kind, then target.
 */
package unnamed;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenbenor.app.ui.ShareActivity;
import com.fenbenor.app.ui.tv.TvChatOverlay;
import com.fenbenor.app.ui.tv.TvLanguagePickerDialog;

import java.util.ArrayList;
import java.util.List;

public final class DispatchTask implements Runnable {
    public final int kind;
    public final Object target;
    public final int arg;

    public DispatchTask(int arg, int kind, Object target) {
        this.kind = kind;
        this.target = target;
        this.arg = arg;
    }

    @Override
    public final void run() {
        switch(this.kind) {
            case 1: {
                android.support.v4.media.session.MediaControllerCompat.TransportControls controls = ((android.support.v4.media.session.MediaControllerCompat)this.target).getTransportControls();
                // arg is in seconds; multiplying as long avoids int overflow, so 3,000,000 becomes
                // 3,000,000,000 ms, above the int maximum.
                controls.seekTo((long)this.arg * (long)1000);
                break;
            }
            case 2:
                ((PositionListener)this.target).onPosition(this.arg);
                break;
            case 3: {
                ShareActivity activity = (ShareActivity)this.target;
                View view = activity.shareProgress;
                // Each view is null-checked just before use and fails through Intrinsics with the
                // property name. Both views are made visible (0), then the bar gets arg and the
                // text shows it with a percent sign, e.g. 45 gives "45%".
                if (view == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("progressBar");
                    throw null;
                }
                view.setVisibility(0);
                view = activity.progressText;
                if (view == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("progressText");
                    throw null;
                }
                view.setVisibility(0);
                ProgressBar progressBar = activity.shareProgress;
                if (progressBar == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("progressBar");
                    throw null;
                }
                int progress = this.arg;
                progressBar.setProgress(progress);
                TextView progressText = activity.progressText;
                if (progressText == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("progressText");
                    throw null;
                }
                String label = progress + "%";
                progressText.setText(label);
                break;
            }
            case 6:
                TvChatOverlay.updateMessageAt(this.arg, (List)this.target);
                break;
            // Covers every kind other than 1, 2, 3 and 6, including 0, 4 and 5.
            default:
                TvLanguagePickerDialog.selectLanguage(this.arg, (ArrayList)this.target);
        }

    }
}
