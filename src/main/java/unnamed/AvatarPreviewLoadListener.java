/*
 * Coil calls this listener as the editor's preview request goes on. Only the two final outcomes
 * act, and each one hides the spinner.
 */
package unnamed;

import android.view.View;

import com.fenbenor.app.ui.AvatarEditorActivity;

import coil.request.ErrorResult;
import coil.request.ImageRequest;
import coil.request.SuccessResult;

/** Hides the editor's preview spinner once the avatar preview has loaded or failed. */
public final class AvatarPreviewLoadListener implements ImageRequest.Listener {
    public final AvatarEditorActivity activity;
    public final int kind;

    public AvatarPreviewLoadListener(AvatarEditorActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    /**
     * The spinner is not shown here.
     */
    @Override
    public void onStart(ImageRequest request) {
    }

    /**
     * A cancelled request leaves the spinner as it is.
     */
    @Override
    public void onCancel(ImageRequest request) {
    }

    /**
     * Does the same as onSuccess, so a failed load does not leave the spinner running.
     */
    @Override
    public void onError(ImageRequest request, ErrorResult result) {
        activity.previewProgress.setVisibility(View.GONE);
    }

    @Override
    public void onSuccess(ImageRequest request, SuccessResult result) {
        activity.previewProgress.setVisibility(View.GONE);
    }
}
