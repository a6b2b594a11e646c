/*
 * When clicked, builds the localized title, message and button texts and shows a confirmation
 * dialog through DialogUtils.showConfirmDialog. The dialog asks whether to suggest the captured
 * track to the named recipient. The activity and track are used only to build the texts. The
 * sheet, sender, token id and recipient name are passed unchanged into a new ProfileSuggestAction,
 * which is the action handed to the dialog.
 */
package unnamed;
import kotlin.jvm.internal.Intrinsics;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import android.view.View;

import com.fenbenor.app.R;
import com.fenbenor.app.data.model.NowPlaying;
import com.fenbenor.app.ui.MainActivity;

public final class ProfileSuggestClickListener implements View.OnClickListener {
  public final MainActivity activity;
  public final NowPlaying track;
  public final String recipientName;
  public final BottomSheetDialog suggestionRepository;
  public final ActivityHolder sender;
  public final int tokenId;

  public ProfileSuggestClickListener(MainActivity mainActivity, NowPlaying track, String str, BottomSheetDialog suggestionRepository, ActivityHolder activityHolder, int i) {
    this.activity = mainActivity;
    this.track = track;
    this.recipientName = str;
    this.suggestionRepository = suggestionRepository;
    this.sender = activityHolder;
    this.tokenId = i;
  }

  @Override
  public final void onClick(View v) {
    MainActivity activity = this.activity;
    String dialogTitle = activity.getString(R.string.profile_suggest_dialog_title);
    Intrinsics.checkNotNullExpressionValue(dialogTitle, "getString(...)");
    // The track title and then the recipient name are supplied as the format arguments of the
    // message resource.
    String dialogMessage = activity.getString(R.string.profile_suggest_dialog_message, this.track.getTitle(), this.recipientName);
    Intrinsics.checkNotNullExpressionValue(dialogMessage, "getString(...)");
    String sendLabel = activity.getString(R.string.profile_send_button);
    Intrinsics.checkNotNullExpressionValue(sendLabel, "getString(...)");
    String cancelLabel = activity.getString(R.string.common_no);
    Intrinsics.checkNotNullExpressionValue(cancelLabel, "getString(...)");
    // A new ProfileSuggestAction is created on every click, so two clicks never share one action
    // object.
    DialogUtils.showConfirmDialog(activity, dialogTitle, dialogMessage, sendLabel, cancelLabel,
        false, null,
        new ProfileSuggestAction(this.suggestionRepository, this.sender, this.tokenId, this.recipientName),
        48);
  }
}
