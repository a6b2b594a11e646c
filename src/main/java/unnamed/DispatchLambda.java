/*
 * Implements one Function1 whose behaviour is picked by kind, using three untyped captured values
 * whose types and roles change per kind. Kinds 0 and 1 act on a tapped TrackItem: run a callback
 * and close the sheet, or flip the track's liked state locally and persist it in a coroutine.
 * Kinds 2 to 5 take a list index chosen by the user: start a download with a chosen option, switch
 * video quality, or pick a storage location. Kind 6 refreshes the language summary views. Kind 7
 * and every other kind fill a JSON result object for a function call.
 */
package unnamed;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import kotlinx.coroutines.CoroutineScope;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function1;

import kotlin.Pair;
import kotlinx.serialization.json.JsonElement;
import kotlinx.serialization.json.JsonElementBuildersKt;
import kotlinx.serialization.json.JsonObjectBuilder;

import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenbenor.app.R;
import com.fenbenor.app.data.model.TrackItem;
import com.fenbenor.app.service.FenbeNorService;
import com.fenbenor.app.ui.MainActivity;
import com.fenbenor.app.ui.PlayerActivity;
import com.fenbenor.app.ui.SettingsActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public final class DispatchLambda implements Function1 {
    /**
     * Selects the switch branch in invoke; any value outside 0 to 7 falls through to the default
     * JSON error branch.
     */
    public final int kind;
    /**
     * primary, secondary and extra are cast to different types in each branch, so the creator must
     * pass exactly the types that branch expects, or invoke throws ClassCastException.
     */
    public final Object primary;
    public final Object secondary;
    public final Object extra;

    public DispatchLambda(Object primary, Object secondary, Object extra, int kind) {
        this.kind = kind;
        this.primary = primary;
        this.secondary = secondary;
        this.extra = extra;
    }

    @Override
    public final Object invoke(Object arg) {
        // Every branch returns Unit, so callers get no result value and only the side effects
        // matter.
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        Object extra = this.extra;
        Object secondary = this.secondary;
        Object primary = this.primary;
        switch (this.kind) {
            case 0: {
                TrackItem item = (TrackItem) arg;
                NullChecks.checkNotNullParameter(item, "item");
                // The Ref is dereferenced when invoke runs, not when the lambda was built, so the
                // callback gets whatever the Ref holds at tap time.
                Object cursor = ((kotlin.jvm.internal.Ref.ObjectRef) secondary).element;
                ((Function2) primary).invoke(item, cursor);
                ((BottomSheetDialog) extra).dismiss();
                // The callback runs before the dialog is dismissed, so it still executes if
                // dismissing fails.
                return unit;
            }
            case 1: {
                TrackItem item = (TrackItem) arg;
                NullChecks.checkNotNullParameter(item, "item");
                String key = item.getVideoId();
                // The set is keyed by video id and is updated right away. saved holds the state
                // before the flip: an item already in the set is removed and saved is true.
                Set set = (LinkedHashSet) primary;
                boolean saved = set.contains(key);
                String key2 = item.getVideoId();
                if (saved) {
                    set.remove(key2);
                } else {
                    set.add(key2);
                }
                // The coroutine receives the previous state, so toggleLikedTrack knows which way
                // to go even though the set has already changed.
                Function2 block = (s, c) -> TrackSaveDispatcherKt.toggleLikedTrack(saved, (MusicRepository) extra, item, (kotlin.coroutines.Continuation) c);
                CoroutineLauncher.launch((CoroutineScope) secondary, null, block, 3);
                return unit;
            }
            case 2: {
                int index = (Integer) arg;
                // The index picks an entry from the captured string array, and that entry becomes
                // the third argument of downloadTrack.
                String input = ((String[]) primary)[index];
                FenbeNorService.Companion.getClass();
                FenbeNorService fenbeNorService = FenbeNorService.instance;
                // With no running service or no player, nothing happens and the user gets no
                // toast.
                if (fenbeNorService != null) {
                    MusicPlayerController controller = fenbeNorService.getMusicPlayer();
                    if (controller != null) {
                        MainActivity mainActivity = (MainActivity) secondary;
                        StringUtils.showToast(mainActivity, R.string.download_starting_toast, mainActivity, 0);
                        // The toast comes before downloadTrack, so the user sees it even if the
                        // download reports an error later through the listener.
                        controller.downloadTrack(((TrackItem) extra).getVideoId(), new ToastListener(mainActivity, 4), input, (TrackItem) extra);
                    }
                }
                return unit;
            }
            case 3: {
                Object[] formatArgs = new Object[1];
                int index = (Integer) arg;
                int noFlags = PlayerActivity.NO_FLAGS;
                // The quality is switched before the toast is built, and the toast shows the label
                // of the entry at the chosen index.
                VideoQuality quality = (VideoQuality) ((List) primary).get(index);
                ((MusicPlayerController) secondary).switchQuality(quality);
                formatArgs[0] = quality.label;
                PlayerActivity playerActivity = (PlayerActivity) extra;
                Toast.makeText(playerActivity, playerActivity.getString(R.string.player_quality_changed, formatArgs), 0).show();
                return unit;
            }
            case 4: {
                int index = (Integer) arg;
                int noFlags = PlayerActivity.NO_FLAGS;
                String input2 = ((String[]) primary)[index];
                FenbeNorService.Companion.getClass();
                FenbeNorService fenbeNorService2 = FenbeNorService.instance;
                if (fenbeNorService2 != null) {
                    MusicPlayerController controller2 = fenbeNorService2.getMusicPlayer();
                    if (controller2 != null) {
                        PlayerActivity playerActivity2 = (PlayerActivity) secondary;
                        Toast.makeText(playerActivity2, playerActivity2.getString(R.string.download_starting_toast), 0).show();
                        // Same flow as kind 2, but it uses the player screen and a different
                        // completion callback.
                        controller2.downloadTrack(((TrackItem) extra).getVideoId(), new QueueSyncCallback(playerActivity2, 0), input2, (TrackItem) extra);
                    }
                }
                return unit;
            }
            case 5: {
                int index = (Integer) arg;
                StorageItem storageItem = (StorageItem) ((ArrayList) primary).get(index);
                String str = storageItem.path;
                // Choosing the location already in use does nothing.
                if (!str.equals((String) secondary)) {
                    SettingsActivity settingsActivity = (SettingsActivity) extra;
                    File mediaStorageDir = AppUtils.getMediaStorageDir(settingsActivity);
                    File[] listFiles = mediaStorageDir.listFiles();
                    // listFiles returns null when the directory is missing or unreadable; that
                    // counts as zero files, so the path is set with no prompt.
                    int length = listFiles != null ? listFiles.length : 0;
                    // The move prompt appears only when the current media folder has at least one
                    // entry, and that count is inserted into the message.
                    if (length > 0) {
                        float density = settingsActivity.getResources().getDisplayMetrics().density;
                        String string = settingsActivity.getString(R.string.dialog_move_files_title);
                        NullChecks.checkNotNullExpressionValue(string, "getString(...)");
                        Pair sheet = DialogUtils.createSheet(settingsActivity, string);
                        BottomSheetDialog sheetDialog = (BottomSheetDialog) sheet.getFirst();
                        ViewGroup viewGroup = (LinearLayout) sheet.getSecond();
                        TextView textView = new TextView(settingsActivity);
                        textView.setText(settingsActivity.getString(R.string.settings_storage_move_message, Integer.valueOf(length)));
                        textView.setTextColor(-5000269);
                        textView.setTextSize(14.0f);
                        textView.setGravity(17);
                        // Sizes are in dp scaled by density. At density 2.0 this gives 8 px top
                        // padding, 24 px bottom padding and 8 px extra line spacing.
                        textView.setPadding(0, (int) (4 * density), 0, (int) (12 * density));
                        textView.setLineSpacing(4 * density, 1.0f);
                        viewGroup.addView(textView);
                        String string2 = settingsActivity.getString(R.string.dialog_move);
                        NullChecks.checkNotNullExpressionValue(string2, "getString(...)");
                        // Three buttons: move the files, switch without moving, or cancel. Each
                        // one is handed the sheet so it can dismiss it.
                        viewGroup.addView(DialogUtils.createButton(settingsActivity, string2, true, new DispatchAction(sheetDialog, settingsActivity, mediaStorageDir, storageItem, 1)));
                        String string3 = settingsActivity.getString(R.string.dialog_dont_move);
                        NullChecks.checkNotNullExpressionValue(string3, "getString(...)");
                        viewGroup.addView(DialogUtils.createButton(settingsActivity, string3, false, new UiActionCallback(sheetDialog, settingsActivity, storageItem, 7)));
                        String string4 = settingsActivity.getString(R.string.common_cancel);
                        NullChecks.checkNotNullExpressionValue(string4, "getString(...)");
                        viewGroup.addView(DialogUtils.createButton(settingsActivity, string4, false, new CancelListener(sheetDialog, 10)));
                        sheetDialog.show();
                    } else {
                        // With no files to move, the new path is applied directly.
                        settingsActivity.setStoragePath(str);
                    }
                }
                return unit;
            }
            case 6: {
                String it = (String) arg;
                // The string argument is only null-checked; the summary is rebuilt from the
                // activity's state and the two captured text views.
                NullChecks.checkNotNullParameter(it, "<unused var>");
                TextView textView2 = (TextView) secondary;
                NullChecks.checkNotNull(textView2);
                TextView textView3 = (TextView) extra;
                NullChecks.checkNotNull(textView3);
                ((SettingsActivity) primary).updateLanguageSummary(textView2, textView3);
                return unit;
            }
            case 7: {
                JsonObjectBuilder resultBuilder = (JsonObjectBuilder) arg;
                // Produces an object with id, name and response, where response is the captured
                // JSON element exactly as given.
                JsonElementBuildersKt.put(resultBuilder, "id", (String) primary);
                JsonElementBuildersKt.put(resultBuilder, "name", ((FunctionCall) secondary).getName());
                resultBuilder.put("response", (JsonElement) extra);
                return unit;
            }
            // Reached for kind 8 and any other value. response is a nested object holding an error
            // string; a null exception message gives "Tool failed: null".
            default: {
                JsonObjectBuilder resultBuilder2 = (JsonObjectBuilder) arg;
                JsonElementBuildersKt.put(resultBuilder2, "id", (String) primary);
                JsonElementBuildersKt.put(resultBuilder2, "name", ((FunctionCall) secondary).getName());
                JsonObjectBuilder resultBuilder3 = new JsonObjectBuilder();
                JsonElementBuildersKt.put(resultBuilder3, "error", "Tool failed: " + ((Exception) extra).getMessage());
                resultBuilder2.put("response", resultBuilder3.build());
                return unit;
            }
        }
    }
}
