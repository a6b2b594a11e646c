/*
 * Turns a tap on a settings row into the action that row stands for, with the row chosen by the
 * index fixed at construction. The activity's state is reached through the stored activity: its
 * coroutine scope, its updateAvailable flag and the "fenbenor_prefs" preferences. Several rows
 * return at once while updateAvailable is true. Choice rows read the saved value, turn it into a
 * preselected index and hand a listener to a shared dialog helper. The listener gets the value
 * arrays it needs to store the user's pick. Other rows launch coroutine-backed dialogs or build
 * bottom sheets by hand.
 */
package unnamed;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenbenor.app.R;
import com.fenbenor.app.data.model.MusicTags;
import com.fenbenor.app.ui.SettingsActivity;
import com.fenbenor.app.ui.ShareActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import org.json.JSONArray;

/** Click handler for the rows of the settings screen; {@code index} selects the row. */
public final class SettingsClickListener implements View.OnClickListener {

    /**
     * Host screen; every branch reads its resources, preferences or scope and uses it as the
     * dialog context.
     */
    public final SettingsActivity activity;
    /**
     * Row selector; values 0 through 18 have dedicated branches, and any other value falls to the
     * default branch that opens the nickname sheet.
     */
    public final int index;

    /**
     * Takes the row number as an int; it is not range-checked, so an unknown number quietly
     * selects the nickname editor rather than failing.
     */
    public SettingsClickListener(SettingsActivity activity, int i) {
        this.index = i;
        this.activity = activity;
    }

    /**
     * Dispatches on index and runs exactly one branch per click; every branch ends in a return, so
     * no case falls through into the next.
     */
    @Override
    public final void onClick(View view) {
        SettingsActivity settingsActivity = this.activity;
        switch (this.index) {
            case 0:
                settingsActivity.finish();
                return;
            case 1:
                // Clearing downloads runs inside ClearDownloadsDialog on the activity's scope, so
                // the work is bound to that scope rather than done on this click.
                CoroutineLauncher.launch(settingsActivity.scope, null, new ClearDownloadsDialog(settingsActivity, null), 3);
                return;
            case 2:
                // Mode 0 is Context.MODE_PRIVATE; the same "fenbenor_prefs" file backs every
                // preference row below.
                SharedPreferences searchPrefs = settingsActivity.getSharedPreferences("fenbenor_prefs", 0);
                String historyJson = searchPrefs.getString("search_history", null);
                int length;
                // The count comes from parsing the stored JSON array: "[\"a\",\"b\"]" gives 2. A
                // missing key or a parse failure both count as 0, so corrupt history is reported
                // as empty instead of crashing.
                if (historyJson != null) {
                    try {
                        length = new JSONArray(historyJson).length();
                    } catch (Exception e) {
                        length = 0;
                    }
                } else {
                    length = 0;
                }
                // With nothing to clear, only a short toast is shown (Toast duration 0 is
                // LENGTH_SHORT) and no confirmation dialog opens.
                if (length == 0) {
                    Toast.makeText(settingsActivity, settingsActivity.getString(R.string.settings_search_history_none), 0).show();
                    return;
                }
                String clearTitle = settingsActivity.getString(R.string.settings_clear_search_title);
                // The count is formatted into the message, so two entries produce the message
                // built with the argument 2.
                String clearMessage = settingsActivity.getString(R.string.settings_clear_search_message, Integer.valueOf(length));
                String deleteLabel = settingsActivity.getString(R.string.common_delete);
                // SettingsAction receives the same preferences instance, which it needs in order
                // to act on the stored history once the user confirms with the delete label.
                DialogUtils.showConfirmDialog(settingsActivity, clearTitle, clearMessage, deleteLabel, null, true, null, new SettingsAction(searchPrefs, settingsActivity, 0), 40);
                return;
            case 3:
                // Like several rows below, this one does nothing at all while the activity reports
                // an update available.
                if (settingsActivity.updateAvailable) {
                    return;
                }
                // "?" stays as the version whenever the package lookup throws or yields a null
                // versionName; the failure is swallowed so the sheet still opens.
                String versionName = "?";
                try {
                    String name = settingsActivity.getPackageManager().getPackageInfo(settingsActivity.getPackageName(), 0).versionName;
                    if (name != null) {
                        versionName = name;
                    }
                } catch (Exception ignored) {
                }
                float density = settingsActivity.getResources().getDisplayMetrics().density;
                String historyTitle = settingsActivity.getString(R.string.settings_updates_history_title);
                // createSheet returns the dialog and its content layout as a pair; both are cast
                // because the pair is used untyped here.
                kotlin.Pair historySheet = DialogUtils.createSheet(settingsActivity, historyTitle);
                BottomSheetDialog historyDialog = (BottomSheetDialog) historySheet.getFirst();
                LinearLayout historyLayout = (LinearLayout) historySheet.getSecond();
                TextView loadingView = new TextView(settingsActivity);
                loadingView.setText(settingsActivity.getString(R.string.dialog_loading));
                loadingView.setTextColor(-5000269);
                loadingView.setTextSize(14.0f);
                // Gravity 17 is Gravity.CENTER. The padding is 16 dp converted to pixels via
                // density, so at density 2.0 it is 32 px top and bottom.
                loadingView.setGravity(17);
                int loadingPadding = (int) (density * 16);
                loadingView.setPadding(0, loadingPadding, 0, loadingPadding);
                historyLayout.addView(loadingView);
                // The sheet is shown with only the loading text before the coroutine starts. The
                // user therefore sees the placeholder while the history loads, and the coroutine
                // is given the dialog and version so it can fill the sheet afterwards.
                historyDialog.show();
                UpdatesHistoryCoroutine updatesHistoryCoroutine = new UpdatesHistoryCoroutine(settingsActivity, historyDialog, versionName, null);
                CoroutineLauncher.launch(settingsActivity.scope, null, updatesHistoryCoroutine, 3);
                return;
            case 4:
                if (settingsActivity.updateAvailable) {
                    return;
                }
                String deleteTitle = settingsActivity.getString(R.string.settings_delete_account_title);
                String deleteMessage = settingsActivity.getString(R.string.settings_delete_account_message);
                String deleteAccountLabel = settingsActivity.getString(R.string.common_delete);
                DialogUtils.showConfirmDialog(settingsActivity, deleteTitle, deleteMessage, deleteAccountLabel, null, true, null, new DeleteAccountListener(settingsActivity, 4), 40);
                return;
            case 5:
                float voiceDensity = settingsActivity.getResources().getDisplayMetrics().density;
                String voiceTitle = settingsActivity.getString(R.string.settings_voice_capabilities_title);
                kotlin.Pair voiceSheet = DialogUtils.createSheet(settingsActivity, voiceTitle);
                BottomSheetDialog voiceDialog = (BottomSheetDialog) voiceSheet.getFirst();
                LinearLayout voiceLayout = (LinearLayout) voiceSheet.getSecond();
                ScrollView scrollView = new ScrollView(settingsActivity);
                // -1 and -2 are MATCH_PARENT and WRAP_CONTENT; the weight of 1 lets the scroll
                // view take spare space in the sheet's layout ahead of the button added after it.
                scrollView.setLayoutParams(new LinearLayout.LayoutParams(-1, -2, 1.0f));
                TextView commandsView = new TextView(settingsActivity);
                // The command list is a literal string rather than a string resource, so it does
                // not change with the device language.
                commandsView.setText("🎵 Grojimas\n  • \"Paleisk mėgstamas dainas\"\n  • \"Paleisk rekomendacijas\"\n  • \"Surask Dua Lipa\"\n  • \"Paleisk trečią dainą\"\n  • \"Paleisk playlistą [pavadinimas]\"\n  • \"Paleisk atsisiųstas dainas\"\n\n⏯ Valdymas\n  • \"Sustabdyk\" / \"Tęsk\"\n  • \"Kita daina\" / \"Ankstesnė\"\n  • \"Persuk į 2 minutę\"\n  • \"Sumaišyk eilę\"\n\n📋 Sąrašai\n  • \"Atidaryk mėgstamas\" / \"rekomendacijas\"\n  • \"Paslinkti žemyn\" / \"aukštyn\"\n  • \"Sukurk playlistą [pavadinimas]\"\n  • \"Pridėk 1, 3 ir 5 dainą į playlistą\"\n\n❤️ Veiksmai\n  • \"Patinka ši daina\"\n  • \"Atsisiųsk šią dainą\"\n\nℹ️ Informacija\n  • \"Kas dabar groja?\"\n  • \"Kas toliau eilėje?\"\n  • \"Kiek vietos užimta?\"\n\n💬 Pokalbiai\n  • \"Parašyk į chat: labas!\"\n  • \"Perskaityk paskutines žinutes\"\n\n🗑 Šiukšlėdėžė\n  • \"Kiek dainų šiukšlėdėžėje?\"\n  • \"Paleisk iš šiukšlėdėžės\"\n  • \"Atidaryk šiukšlėdėžę\"\n\n🤝 Draugai\n  • \"Nusiųsk šią dainą draugui\"\n  • \"Nusiųsk draugui [vardas]\"\n  • \"Atidaryk draugų pasiūlymus\"\n\n🔄 Asistentas\n  • \"Pašauk Jadvygą\" / \"Pašauk Sigį\"\n  • \"Ačiū\" / \"Viso gero\" — uždaryti");
                commandsView.setTextColor(-2039584);
                commandsView.setTextSize(13.0f);
                // Bottom padding of 8 dp and extra line spacing of 2 dp are both scaled by
                // density, e.g. 16 px and 4 px at density 2.0.
                float bottomPadding = 8 * voiceDensity;
                commandsView.setPadding(0, 0, 0, (int) bottomPadding);
                commandsView.setLineSpacing(2 * voiceDensity, 1.0f);
                scrollView.addView(commandsView);
                voiceLayout.addView(scrollView);
                String understoodLabel = settingsActivity.getString(R.string.dialog_understood);
                // The only button closes the sheet through CancelListener, which is given the
                // dialog it must dismiss.
                voiceLayout.addView(DialogUtils.createButton(settingsActivity, understoodLabel, true, new CancelListener(voiceDialog, 5)));
                voiceDialog.show();
                return;
            case 6:
                if (settingsActivity.updateAvailable) {
                    return;
                }
                // Invites are loaded and shown by InvitesDialog running on the activity scope, not
                // built here.
                InvitesDialog invitesDialog = new InvitesDialog(settingsActivity, null);
                CoroutineLauncher.launch(settingsActivity.scope, null, invitesDialog, 3);
                return;
            case 7:
                SharedPreferences listPrefs = settingsActivity.getSharedPreferences("fenbenor_prefs", 0);
                // The default "large" is passed to getString and also reapplied when the stored
                // value is null, so listMode is never null.
                String savedListMode = listPrefs.getString("list_display_mode", "large");
                String listMode = savedListMode == null ? "large" : savedListMode;
                String[] listLabels = {settingsActivity.getString(R.string.settings_list_display_compact), settingsActivity.getString(R.string.settings_list_display_large)};
                String[] listValues = {"compact", "large"};
                // An unknown stored value gives a negative index, which falls back to 0. A saved
                // "medium" therefore preselects "compact", even though the default when nothing is
                // saved is "large".
                int listSelected = ArrayUtils.indexOf(listValues, listMode);
                if (listSelected < 0) {
                    listSelected = 0;
                }
                String listTitle = settingsActivity.getString(R.string.dialog_list_display_title);
                // Labels and values are parallel arrays. ChoiceListener receives the values array,
                // so a picked position maps back to the string that gets stored, e.g. position 1
                // to "large".
                DialogUtils.showSingleChoice(settingsActivity, listTitle, listLabels, listSelected, new ChoiceListener(listPrefs, listValues, settingsActivity, 2));
                return;
            case 8:
                if (settingsActivity.updateAvailable) {
                    return;
                }
                // Paired devices are fetched and shown by the coroutine; this branch only launches
                // it on the activity scope.
                PairedDevicesDialog pairedDevicesDialog = new PairedDevicesDialog(settingsActivity, null);
                CoroutineLauncher.launch(settingsActivity.scope, null, pairedDevicesDialog, 3);
                return;
            case 9:
                if (settingsActivity.updateAvailable) {
                    return;
                }
                SharedPreferences playbackPrefs = settingsActivity.getSharedPreferences("fenbenor_prefs", 0);
                String savedPlaybackMode = playbackPrefs.getString("playback_mode", "stream");
                // The saved mode defaults to "stream", which preselects position 1. Any
                // unrecognised saved value falls back to position 0, "download".
                String playbackMode = savedPlaybackMode == null ? "stream" : savedPlaybackMode;
                String[] playbackLabels = {settingsActivity.getString(R.string.settings_playback_download_play), settingsActivity.getString(R.string.settings_playback_stream)};
                String[] playbackValues = {"download", "stream"};
                int playbackSelected = ArrayUtils.indexOf(playbackValues, playbackMode);
                if (playbackSelected < 0) {
                    playbackSelected = 0;
                }
                String playbackTitle = settingsActivity.getString(R.string.settings_playback_mode);
                // This listener is built with the values, activity, preferences and labels; the
                // labels let it refer to the chosen option by its displayed text.
                DialogUtils.showSingleChoice(settingsActivity, playbackTitle, playbackLabels, playbackSelected, new OptionChoiceListener(playbackValues, settingsActivity, playbackPrefs, playbackLabels));
                return;
            case 10:
                SharedPreferences friendsPrefs = settingsActivity.getSharedPreferences("fenbenor_prefs", 0);
                String savedFriendsMode = friendsPrefs.getString("friends_view_mode", "list");
                // "list" is the default and also index 0, so a missing key and an unknown value
                // both preselect the list view.
                String friendsMode = savedFriendsMode == null ? "list" : savedFriendsMode;
                String[] friendsLabels = {settingsActivity.getString(R.string.settings_friends_view_list), settingsActivity.getString(R.string.settings_friends_view_playground)};
                String[] friendsValues = {"list", "playground"};
                int friendsSelected = ArrayUtils.indexOf(friendsValues, friendsMode);
                if (friendsSelected < 0) {
                    friendsSelected = 0;
                }
                String friendsTitle = settingsActivity.getString(R.string.settings_friends_view_title);
                // Both choice rows share ChoiceListener, and the trailing 1 here versus 2 for the
                // list-display row is what tells them apart.
                DialogUtils.showSingleChoice(settingsActivity, friendsTitle, friendsLabels, friendsSelected, new ChoiceListener(friendsPrefs, friendsValues, settingsActivity, 1));
                return;
            case 11:
                if (settingsActivity.updateAvailable) {
                    return;
                }
                SharedPreferences formatPrefs = settingsActivity.getSharedPreferences("fenbenor_prefs", 0);
                String savedFormat = formatPrefs.getString("download_format", "mp4");
                // "mp4" is both the default and position 0, so the fallback to 0 agrees with the
                // default.
                String format = savedFormat == null ? "mp4" : savedFormat;
                String[] formatLabels = {settingsActivity.getString(R.string.settings_download_format_mp4), settingsActivity.getString(R.string.settings_format_audio)};
                String[] formatValues = {"mp4", "audio"};
                int formatSelected = ArrayUtils.indexOf(formatValues, format);
                if (formatSelected < 0) {
                    formatSelected = 0;
                }
                String formatTitle = settingsActivity.getString(R.string.dialog_download_format_title);
                // The trailing 0 picks this row's handling inside OptionChoiceListener; the
                // quality and recommendation rows pass 1 and 2.
                DialogUtils.showSingleChoice(settingsActivity, formatTitle, formatLabels, formatSelected, new OptionChoiceListener(formatPrefs, formatValues, settingsActivity, formatLabels, 0));
                return;
            case 12:
                SharedPreferences statusPrefs = settingsActivity.getSharedPreferences("fenbenor_prefs", 0);
                // The row is a toggle: the dialog proposes the opposite of the stored flag, so
                // when hide_status is false the "on" title and message are shown.
                boolean hideStatus = statusPrefs.getBoolean("hide_status", false);
                boolean newHideStatus = !hideStatus;
                int titleRes = !hideStatus ? R.string.settings_hide_status_on_title : R.string.settings_hide_status_off_title;
                int messageRes = !hideStatus ? R.string.settings_hide_status_on_message : R.string.settings_hide_status_off_message;
                String statusTitle = settingsActivity.getString(titleRes);
                String statusMessage = settingsActivity.getString(messageRes);
                String yesLabel = settingsActivity.getString(R.string.common_yes);
                String noLabel = settingsActivity.getString(R.string.common_no);
                // The negated value is captured now and handed to HideStatusListener. Confirming
                // therefore applies the state that was proposed, not whatever is read later.
                DialogUtils.showConfirmDialog(settingsActivity, statusTitle, statusMessage, yesLabel, noLabel, false, null, new HideStatusListener(settingsActivity, statusPrefs, newHideStatus), 48);
                return;
            case 13:
                SharedPreferences qualityPrefs = settingsActivity.getSharedPreferences("fenbenor_prefs", 0);
                String savedQuality = qualityPrefs.getString("video_quality", "720p");
                String quality = savedQuality == null ? "720p" : savedQuality;
                // The quality labels are literal text while their values are ids. The two arrays
                // must stay the same length and order, because the chosen position indexes both.
                String[] qualityLabels = {"Tik garsas (taupo duomenis)", "360p — zema kokybe", "720p — HD (rekomenduojama)", "1080p — Full HD"};
                String[] qualityValues = {"audio", "360p", "720p", "1080p"};
                // The default "720p" is position 2; an unrecognised saved quality falls back to
                // position 0, "audio", not to the default.
                int qualitySelected = ArrayUtils.indexOf(qualityValues, quality);
                if (qualitySelected < 0) {
                    qualitySelected = 0;
                }
                String qualityTitle = settingsActivity.getString(R.string.dialog_video_quality_title);
                DialogUtils.showSingleChoice(settingsActivity, qualityTitle, qualityLabels, qualitySelected, new OptionChoiceListener(qualityPrefs, qualityValues, settingsActivity, qualityLabels, 1));
                return;
            case 14:
                if (settingsActivity.updateAvailable) {
                    return;
                }
                SharedPreferences recoPrefs = settingsActivity.getSharedPreferences("fenbenor_prefs", 0);
                String savedRecoSource = recoPrefs.getString("reco_source", "liked_styles");
                // Three sources map to "liked_styles", "liked" and "styles"; the default
                // "liked_styles" is position 0, matching the fallback.
                String recoSource = savedRecoSource == null ? "liked_styles" : savedRecoSource;
                String[] recoLabels = {settingsActivity.getString(R.string.settings_reco_both), settingsActivity.getString(R.string.settings_reco_liked_only), settingsActivity.getString(R.string.settings_reco_styles_only)};
                String[] recoValues = {"liked_styles", "liked", "styles"};
                int recoSelected = ArrayUtils.indexOf(recoValues, recoSource);
                if (recoSelected < 0) {
                    recoSelected = 0;
                }
                String recoTitle = settingsActivity.getString(R.string.settings_reco_source);
                DialogUtils.showSingleChoice(settingsActivity, recoTitle, recoLabels, recoSelected, new OptionChoiceListener(recoPrefs, recoValues, settingsActivity, recoLabels, 2));
                return;
            case 15:
                if (settingsActivity.updateAvailable) {
                    return;
                }
                MusicTags musicTags = MusicTags.INSTANCE;
                String[] tagLabels = musicTags.getTagLabels();
                List<String> tagIds = musicTags.getTagIds();
                // The selected set is copied before use, and the membership checks below only read
                // the copy.
                Set<String> selectedTags = musicTags.getSelectedTags(settingsActivity);
                Set<String> selectedSet = CollectionHelpers.copyToSet(selectedTags);
                int size = tagIds.size();
                // checkedTags is parallel to tagIds, so tagLabels must use the same order for each
                // box to show the state of its own tag. For example, if tag 2 is in the selected
                // set, box 2 starts checked.
                boolean[] checkedTags = new boolean[size];
                for (int tagIndex = 0; tagIndex < size; tagIndex++) {
                    checkedTags[tagIndex] = selectedSet.contains(tagIds.get(tagIndex));
                }
                String styleTitle = settingsActivity.getString(R.string.dialog_music_style_title);
                // ActionLambda gets the id list so checked positions can be turned back into tag
                // ids when the choice is applied.
                DialogUtils.showMultiChoice(settingsActivity, styleTitle, tagLabels, checkedTags, new ActionLambda(tagIds, settingsActivity, 1));
                return;
            case 16:
                if (settingsActivity.updateAvailable) {
                    return;
                }
                SharedPreferences filterPrefs = settingsActivity.getSharedPreferences("fenbenor_prefs", 0);
                // All three filters default to true when never saved, so on first use every box
                // starts checked.
                boolean filterShort = filterPrefs.getBoolean("filter_short", true);
                boolean filterLong = filterPrefs.getBoolean("filter_long", true);
                boolean filterLive = filterPrefs.getBoolean("filter_live", true);
                String[] filterLabels = {settingsActivity.getString(R.string.settings_filter_short_clips), settingsActivity.getString(R.string.settings_filter_long_clips), settingsActivity.getString(R.string.settings_filter_live_clips)};
                // The checked array order (short, long, live) must match the label order above it,
                // since the dialog pairs them by position.
                boolean[] filterChecked = {filterShort, filterLong, filterLive};
                String filterTitle = settingsActivity.getString(R.string.settings_filter_title);
                DialogUtils.showMultiChoice(settingsActivity, filterTitle, filterLabels, filterChecked, new ActionLambda(filterPrefs, settingsActivity, 2));
                return;
            case 17:
                ArrayList storages = new ArrayList();
                // The primary Music folder is listed first with an empty path; an empty stored
                // path therefore means this location. A null directory simply leaves it out.
                File externalFilesDir = settingsActivity.getExternalFilesDir("Music");
                if (externalFilesDir != null) {
                    String internalFree = SettingsActivity.formatFreeSpace(externalFilesDir);
                    String internalLabel = settingsActivity.getString(R.string.settings_storage_internal);
                    Object[] freeArgs = {internalFree};
                    String internalDetail = settingsActivity.getString(R.string.settings_storage_free, freeArgs);
                    storages.add(new StorageItem(internalLabel, "", internalDetail));
                }
                // getExternalFilesDirs can contain null entries for unavailable volumes; those are
                // skipped, as is the entry whose path equals the primary folder, so it is not
                // listed twice.
                Iterator dirs = kotlin.jvm.internal.ArrayIteratorKt.iterator(settingsActivity.getExternalFilesDirs("Music"));
                while (dirs.hasNext()) {
                    File file = (File) dirs.next();
                    if (file != null && !Objects.equals(file.getAbsolutePath(), externalFilesDir != null ? externalFilesDir.getAbsolutePath() : null)) {
                        String freeSpace = SettingsActivity.formatFreeSpace(file);
                        String storageLabel;
                        // Removable volumes get the SD card label, and any other secondary volume
                        // gets the external label.
                        if (Environment.isExternalStorageRemovable(file)) {
                            storageLabel = settingsActivity.getString(R.string.settings_storage_sd);
                        } else {
                            storageLabel = settingsActivity.getString(R.string.settings_storage_external);
                        }
                        String absolutePath = file.getAbsolutePath();
                        storages.add(new StorageItem(storageLabel, absolutePath, "Laisva: " + freeSpace));
                    }
                }
                // With one location or none there is nothing to choose between, so a long toast
                // (duration 1 is LENGTH_LONG) is shown instead of the dialog.
                if (storages.size() <= 1) {
                    Toast.makeText(settingsActivity, settingsActivity.getString(R.string.settings_no_sd), 1).show();
                    return;
                }
                String storagePath = "";
                String savedPath = settingsActivity.getSharedPreferences("fenbenor_prefs", 0).getString("storage_path", "");
                if (savedPath != null) {
                    storagePath = savedPath;
                }
                // This loop finds the index of the saved path. For [internal "", sd "/x"] with
                // "/x" saved the result is 1, and with "" saved it is 0.
                Iterator it = storages.iterator();
                int selectedStorage = 0;
                while (true) {
                    if (it.hasNext()) {
                        if (((StorageItem) it.next()).path.equals(storagePath)) {
                            break;
                        } else {
                            selectedStorage++;
                        }
                    } else {
                        // Running past the end means the saved path matched no current location,
                        // for example a removed card; the -1 is turned into 0 just below.
                        selectedStorage = -1;
                        break;
                    }
                }
                if (selectedStorage < 0) {
                    selectedStorage = 0;
                }
                // Each dialog line is label, newline, free-space detail; the list capacity is only
                // a sizing hint taken from storages.
                ArrayList storageLines = new ArrayList(IterableHelpers.sizeOrDefault(storages, 10));
                Iterator it2 = storages.iterator();
                while (it2.hasNext()) {
                    StorageItem storage = (StorageItem) it2.next();
                    storageLines.add(storage.label + "\n" + storage.detail);
                }
                String[] storageItems = (String[]) storageLines.toArray(new String[0]);
                String storageTitle = settingsActivity.getString(R.string.dialog_storage_location_title);
                // DispatchLambda receives the storage list and the current path. It can then map
                // the picked position to a StorageItem path and compare it with the path already
                // in use.
                DialogUtils.showSingleChoice(settingsActivity, storageTitle, storageItems, selectedStorage, new DispatchLambda(storages, storagePath, settingsActivity, 5));
                return;
            case 18:
                Intent intent = new Intent(settingsActivity, ShareActivity.class);
                // The share screen is opened with its "mode" extra set to "receive"; no result is
                // awaited.
                intent.putExtra("mode", "receive");
                settingsActivity.startActivity(intent);
                return;
            default:
                float nicknameDensity = settingsActivity.getResources().getDisplayMetrics().density;
                LinearLayout inputLayout = new LinearLayout(settingsActivity);
                // Orientation 1 is LinearLayout.VERTICAL. The side padding is 24 dp and the top 20
                // dp, converted with density, e.g. 48 px and 40 px at density 2.0.
                inputLayout.setOrientation(1);
                int sidePadding = (int) (24 * nicknameDensity);
                int smallGap = (int) (8 * nicknameDensity);
                inputLayout.setPadding(sidePadding, (int) (20 * nicknameDensity), sidePadding, smallGap);
                EditText editText = new EditText(settingsActivity);
                editText.setHint("Naujas slapyvardis");
                editText.setHintTextColor(-11316397);
                editText.setTextColor(-1);
                editText.setTextSize(18.0f);
                editText.setBackground(settingsActivity.getDrawable(R.drawable.search_bg));
                int inputHorizontal = (int) (16 * nicknameDensity);
                int inputVertical = (int) (12 * nicknameDensity);
                editText.setPadding(inputHorizontal, inputVertical, inputHorizontal, inputVertical);
                editText.setInputType(524289);
                editText.setMaxLines(1);
                String nickname = settingsActivity.getSharedPreferences("fenbenor_prefs", 0).getString("user_nickname", "");
                // The field is prefilled with the stored nickname, or left blank when none is
                // saved.
                editText.setText(nickname != null ? nickname : "");
                inputLayout.addView(editText);
                // The status view starts empty and is handed to the submit handler, which can use
                // it to show feedback inside the sheet.
                TextView statusView = new TextView(settingsActivity);
                statusView.setTextColor(-9079435);
                statusView.setTextSize(12.0f);
                LinearLayout.LayoutParams statusParams = new LinearLayout.LayoutParams(-1, -2);
                statusParams.topMargin = smallGap;
                statusView.setLayoutParams(statusParams);
                inputLayout.addView(statusView);
                TextView cooldownView = new TextView(settingsActivity);
                cooldownView.setText(settingsActivity.getString(R.string.settings_nickname_cooldown));
                cooldownView.setTextColor(-21760);
                cooldownView.setTextSize(12.0f);
                LinearLayout.LayoutParams cooldownParams = new LinearLayout.LayoutParams(-1, -2);
                cooldownParams.bottomMargin = smallGap;
                cooldownView.setLayoutParams(cooldownParams);
                // Inserted at index 0, the cooldown note appears above the input even though it is
                // added last.
                inputLayout.addView(cooldownView, 0);
                String changeTitle = settingsActivity.getString(R.string.settings_nickname_change_title);
                kotlin.Pair nicknameSheet = DialogUtils.createSheet(settingsActivity, changeTitle);
                BottomSheetDialog nicknameDialog = (BottomSheetDialog) nicknameSheet.getFirst();
                LinearLayout nicknameLayout = (LinearLayout) nicknameSheet.getSecond();
                nicknameLayout.addView(inputLayout);
                String changeLabel = settingsActivity.getString(R.string.dialog_change);
                // The change button is first created with a placeholder ButtonListener and later
                // gets its real handler.
                View changeButton = DialogUtils.createButton(settingsActivity, changeLabel, true, new ButtonListener(1));
                nicknameLayout.addView(changeButton);
                String cancelLabel = settingsActivity.getString(R.string.common_cancel);
                // Cancel gets its own CancelListener bound to this dialog, so it only dismisses
                // the sheet.
                nicknameLayout.addView(DialogUtils.createButton(settingsActivity, cancelLabel, false, new CancelListener(nicknameDialog, 14)));
                // The submit handler needs the input, status view and dialog, so it is attached after creation.
                changeButton.setOnClickListener(new SettingsClickListener2(editText, settingsActivity, statusView, nicknameDialog, 1));
                // Show runs last, once both buttons and the real submit handler are in place, so
                // the first tap already reaches the submit logic.
                nicknameDialog.show();
                return;
        }
    }
}
