/*
 * A Function0 that carries four untyped slots and a case id, and on invoke casts the slots to the
 * types that case expects and runs one UI action. The actions are starting playback, moving
 * storage, showing update history, changing a nickname, submitting a TV pair code, asking about a
 * friend invite, or queuing one track. The constructors differ only in which argument lands in
 * which slot. A creator must therefore order its arguments to match the casts of the chosen case,
 * or invoke throws ClassCastException. Every branch returns Unit.
 */
package unnamed;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import kotlinx.coroutines.CoroutineScope;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.CollectionsKt;

import android.widget.TextView;

import com.google.gson.JsonObject;
import com.fenbenor.app.R;
import com.fenbenor.app.data.model.TrackItem;
import com.fenbenor.app.service.FenbeNorService;
import com.fenbenor.app.ui.MainActivity;
import com.fenbenor.app.ui.SettingsActivity;
import com.fenbenor.app.ui.TvPairDeepLinkActivity;

import java.io.File;
import java.util.List;

public final class DispatchAction implements Function0 {
    public final int caseId;
    public final Object primary;
    public final Object secondary;
    public final Object tertiary;
    public final Object quaternary;

    /**
     * Always selects case 6, which falls to the default branch. extra is not stored, and the
     * dialog, video id, title and artist fill the four slots in order.
     */
    public DispatchAction(BottomSheetDialog dialog, Object extra, String videoId, String title, String artist) {
        this.caseId = 6;
        this.primary = dialog;
        this.secondary = videoId;
        this.tertiary = title;
        this.quaternary = artist;
    }

    public DispatchAction(Object first, Object second, Object third, Object fourth, int caseId) {
        this.caseId = caseId;
        this.primary = first;
        this.secondary = second;
        this.tertiary = third;
        this.quaternary = fourth;
    }

    /**
     * Here text goes into secondary and the second and third arguments shift to tertiary and
     * quaternary. For example, (dialog, settings, list, "x", 2) yields primary dialog, secondary
     * "x", tertiary settings and quaternary list, which is what case 2 casts.
     */
    public DispatchAction(Object first, Object second, Object third, String text, int caseId) {
        this.caseId = caseId;
        this.primary = first;
        this.tertiary = second;
        this.quaternary = third;
        this.secondary = text;
    }

    @Override
    public final Object invoke() {
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        int id = this.caseId;
        Object primary = this.primary;
        Object secondary = this.secondary;
        Object tertiary = this.tertiary;
        Object quaternary = this.quaternary;
        // Each coroutine case launches in the scope owned by the activity it casts, so the job is
        // tied to that activity's scope.
        switch (id) {
            case 0:
                MainActivity mainActivity = (MainActivity) primary;
                // The three string slots are handed to playSong in order: secondary, tertiary,
                // quaternary.
                CoroutineLauncher.launch(mainActivity.coroutineScope, null, (scope, cont) -> PlaySongCoroutineKt.playSong(mainActivity, (String) secondary, (String) tertiary, (String) quaternary, (kotlin.coroutines.Continuation) cont), 3);
                return unit;
            case 1:
                ((BottomSheetDialog) primary).dismiss();
                String path = ((StorageItem) quaternary).path;
                SettingsActivity settingsActivity = (SettingsActivity) secondary;
                CoroutineLauncher.launch(settingsActivity.scope, null, new StorageMoveContinuation(path, settingsActivity, (File) tertiary, null), 3);
                return unit;
            case 2:
                ((BottomSheetDialog) primary).dismiss();
                ((SettingsActivity) tertiary).showUpdatesHistoryDialog((String) secondary, (List) quaternary);
                return unit;
            case 3:
                SettingsActivity settings = (SettingsActivity) primary;
                CoroutineLauncher.launch(settings.scope, null, new ChangeNicknameCoroutine((BottomSheetDialog) tertiary, null, (TextView) quaternary, settings, (String) secondary), 3);
                return unit;
            case 4:
                ((kotlin.jvm.internal.Ref.BooleanRef) primary).element = true;
                ((BottomSheetDialog) tertiary).dismiss();
                TvPairDeepLinkActivity tvPairDeepLinkActivity = (TvPairDeepLinkActivity) quaternary;
                CoroutineLauncher.launch(tvPairDeepLinkActivity.scope, null, new PairCodeSubmitJob(tvPairDeepLinkActivity, (String) secondary, null), 3);
                return unit;
            case 5:
                MainActivity activity = (MainActivity) primary;
                String inviteTitle = activity.getString(R.string.friends_invite_title);
                // Each checkNotNullExpressionValue throws at once if a resource lookup returns
                // null, before anything is passed on.
                Intrinsics.checkNotNullExpressionValue(inviteTitle, "getString(...)");
                String inviteMessage = activity.getString(R.string.friends_invite_message, (String) secondary);
                Intrinsics.checkNotNullExpressionValue(inviteMessage, "getString(...)");
                String yesLabel = activity.getString(R.string.common_yes);
                Intrinsics.checkNotNullExpressionValue(yesLabel, "getString(...)");
                String noLabel = activity.getString(R.string.common_no);
                Intrinsics.checkNotNullExpressionValue(noLabel, "getString(...)");
                // The UiActionCallback is built with case 9 and takes the scope from tertiary and
                // the JSON object from quaternary, along with the activity.
                DialogUtils.V(activity, inviteTitle, inviteMessage, yesLabel, noLabel, false, null, new UiActionCallback((CoroutineScope) tertiary, activity, (JsonObject) quaternary, 9), 48);
                return unit;
            default:
                ((BottomSheetDialog) primary).dismiss();
                // Default case: the dialog is dismissed first, then the three strings are read as
                // video id, title and artist.
                String videoId = (String) secondary;
                String title = (String) tertiary;
                String artist = (String) quaternary;
                FenbeNorService fenbeNorService = FenbeNorService.instance;
                if (fenbeNorService != null) {
                    MusicPlayerController musicPlayer = fenbeNorService.getMusicPlayer();
                    // Nothing is queued when the service is not running, the player is null, or
                    // kotlin.text.StringsKt.isBlank accepts the video id.
                    if (musicPlayer != null && !kotlin.text.StringsKt.isBlank(videoId)) {
                        // The player gets a one-element list holding this track. Its thumbnail
                        // address is formed by inserting the video id into a fixed image path.
                        musicPlayer.setQueue(0, CollectionsKt.listOf(new TrackItem(videoId, title, artist, "https://i.ytimg.com/vi/" + videoId + "/hqdefault.jpg", 0L, false)), false);
                    }
                }
                return unit;
        }
    }
}
