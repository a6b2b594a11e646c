package com.fenbenor.app.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;

import com.fenbenor.app.R;
import com.fenbenor.app.data.model.MusicTags;
import com.fenbenor.app.service.FCMService;
import com.fenbenor.app.ui.SettingsActivity;
import com.fenbenor.app.ui.ShareActivity;
import com.fenbenor.app.ui.WelcomeActivity;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import unnamed.AppUtils;
import unnamed.LocaleContextWrapper;

/** Each Settings row, tapped as the user taps it, against the backend stand-in. */
public class SettingsActivityTest extends StandInTest {
    /**
     * Kept so a test can drive lifecycle steps after open, as the cloud sync test does with pause.
     */
    private ActivityController<SettingsActivity> controller;
    private SettingsActivity activity;

    /**
     * The same preference file the screen writes, so tests can seed values before open and read
     * what a tap stored.
     */
    private SharedPreferences prefs() {
        return app.getSharedPreferences("fenbenor_prefs", Context.MODE_PRIVATE);
    }

    private void open() throws InterruptedException {
        // setup takes the activity through create, start and resume, so the screen is showing when
        // open returns; settle then lets queued main-looper work run.
        controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        activity = controller.get();
        settle();
    }

    /** A nickname no other run has taken (the stand-in keeps nicknames unique). */
    private String nick(String prefix) {
        // Appends the first twelve characters of the run's device value to the prefix, so device
        // must be at least twelve characters long or substring throws.
        return prefix + device.substring(0, 12);
    }

    private void tap(int id) {
        activity.findViewById(id).performClick();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Picks row [index] of the single-choice list the tap opened. */
    private static void choose(int index) throws InterruptedException {
        // The dialog may not be up right after the tap, so the test waits until the latest dialog
        // is an AlertDialog, then settles so its list is populated.
        waitUntil("a choice list", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        settle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Passes index as both position and id, so the dialog's item listener sees the same row a
        // real tap on it would give.
        dialog.getListView().performItemClick(null, index, index);
    }

    @Test
    public void nicknameChangeIsSentAndShown() throws Exception {
        String old = nick("A"), next = nick("B");
        standIn("POST", "/api/user/nickname", "{\"nickname\":\"" + old + "\"}");
        prefs().edit().putString("user_nickname", old).apply();
        open();
        // A hidden status line means no cooldown notice, so the row is expected to open the change
        // sheet and not a toast.
        waitUntil("the row opens the sheet", () -> activity.findViewById(R.id.changeNicknameStatus).getVisibility() == View.GONE);
        tap(R.id.changeNicknameRow);
        typeInDialog(next);
        // Two confirmations are needed: the change button in the sheet, then Yes in the dialog
        // that follows.
        tapInDialog(string(R.string.dialog_change));
        tapInDialog(string(R.string.common_yes));
        waitUntil("the new nickname", () -> next.equals(text(R.id.profileNickname)));
        assertEquals(next, prefs().getString("user_nickname", ""));
        // Checks that the change reached the backend too, not only the screen and the prefs.
        assertEquals(next, standIn("GET", "/api/user/sync", null).get("nickname").getAsString());
    }

    @Test
    public void nicknameDuringCooldownOnlyTellsWhen() throws Exception {
        standIn("POST", "/api/user/nickname", "{\"nickname\":\"" + nick("A") + "\"}");
        standIn("POST", "/api/user/nickname", "{\"nickname\":\"" + nick("B") + "\"}");
        open();
        waitUntil("the cooldown notice", () -> activity.findViewById(R.id.changeNicknameStatus).getVisibility() == View.VISIBLE);
        tap(R.id.changeNicknameRow);
        // During cooldown the row tap answers with the cooldown toast.
        assertEquals(string(R.string.settings_nickname_cooldown), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void hideStatusIsSentAndShown() throws Exception {
        open();
        tap(R.id.hideStatusRow);
        tapInDialog(string(R.string.common_yes));
        waitUntil("the hidden status", () -> string(R.string.settings_status_hidden).equals(text(R.id.hideStatusValue)));
        assertTrue(prefs().getBoolean("hide_status", false));
        assertTrue(standIn("GET", "/api/user/sync", null).get("hide_status").getAsBoolean());
    }

    @Test
    public void inviteCodeIsGeneratedAndShownAgainFromTheList() throws Exception {
        open();
        tap(R.id.inviteRow);
        tapInDialog(string(R.string.settings_invite_generate_button));
        waitUntil("a pending invite", () -> {
            try {
                return standIn("GET", "/api/invite/status", null).getAsJsonArray("children").size() == 2; // the new code, then my inviter
            } catch (Exception e) {
                return false;
            }
        });
        // Entry 0 is the freshly generated code, following the order noted above.
        String code = standIn("GET", "/api/invite/status", null).getAsJsonArray("children").get(0).getAsJsonObject().get("code").getAsString();
        waitUntil("the new code", () -> findText(dialogRoot(), code) != null);
        // Dismissed so the next tap opens a fresh dialog and the search below looks in that one.
        ShadowDialog.getLatestDialog().dismiss();
        tap(R.id.inviteRow);
        // The second visit reaches the code through its list entry instead of generating a new
        // one.
        tapInDialog(string(R.string.settings_tap_to_see_code));
        waitUntil("the code again", () -> findText(dialogRoot(), code) != null);
    }

    @Test
    public void adminPushShowsUnlimitedInvitesWhileOpen() throws Exception {
        open();
        // The badge reads 3 before the account is made admin.
        waitUntil("the invite badge", () -> text(R.id.inviteCountBadge).equals("3"));
        String me = standIn("GET", "/api/invite/status", null).get("invite_id").getAsString();
        standIn("POST", "/stand-in/set?user=" + me + "&admin=true", "{}");
        // Delivers an admin push straight to the messaging service while Settings stays open, so
        // the badge must switch to ∞ without the screen being reopened.
        Robolectric.buildService(FCMService.class).create().get()
                .onMessageReceived(new RemoteMessage.Builder("fenbenor@fcm").addData("type", "admin").addData("body", "admin").build());
        waitUntil("unlimited invites", () -> text(R.id.inviteCountBadge).equals("∞"));
    }

    @Test
    public void languageChoiceIsStoredAndShown() throws Exception {
        open();
        tap(R.id.languageRow);
        // Row 1 of the language list is English, stored as the language code en.
        choose(1);
        settle();
        assertEquals("en", LocaleContextWrapper.getLanguageSetting(app));
        assertEquals(string(R.string.language_english), ((TextView) controller.get().findViewById(R.id.languageRowSummary)).getText().toString());
    }

    @Test
    public void tvIsPairedRenamedAndDetached() throws Exception {
        String tv = "st-tv-" + device;
        // The TV asks for a pairing code first; the phone then types that code into the pair
        // dialog.
        String code = standIn("POST", "/api/tv/pair/request", "{}", tv).get("code").getAsString();
        open();
        tap(R.id.tvPairRow);
        tapInDialog(string(R.string.settings_devices_add_new));
        typeInDialog(code);
        tapInDialog(string(R.string.dialog_pair));
        waitUntil("the TV paired", () -> pairedTvs().get("count").getAsInt() == 1);
        assertEquals("paired", standIn("GET", "/api/tv/pair/status/" + code, null, tv).get("status").getAsString());

        ShadowDialog.getLatestDialog().dismiss();
        tap(R.id.tvPairRow);
        // The device row's label begins with a TV emoji and a space, and that is the text this tap
        // looks for to open the rename.
        tapInDialog("📺 ");
        typeInDialog("Kitchen");
        tapInDialog(string(R.string.dialog_change));
        waitUntil("the new name", () -> "Kitchen".equals(device0().get("device_name").getAsString()));

        ShadowDialog.getLatestDialog().dismiss();
        tap(R.id.tvPairRow);
        tapInDialog(string(R.string.settings_devices_detach));
        // Detaching brings the paired count back to zero.
        waitUntil("the TV detached", () -> pairedTvs().get("count").getAsInt() == 0);
    }

    /**
     * Wraps the call so it can run inside waitUntil conditions.
     */
    private JsonObject pairedTvs() {
        try {
            return standIn("GET", "/api/tv/pair/info", null);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Expects at least one paired device; with none, get(0) throws.
     */
    private JsonObject device0() {
        return pairedTvs().getAsJsonArray("devices").get(0).getAsJsonObject();
    }

    @Test
    public void playbackModeDownloadShowsTheFormatRow() throws Exception {
        open();
        tap(R.id.playbackModeRow);
        // Row 0 is download-then-play, and choosing it must also show the download format row.
        choose(0);
        assertEquals("download", prefs().getString("playback_mode", ""));
        assertEquals(string(R.string.settings_playback_download_play), text(R.id.playbackModeSummary));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.downloadFormatRow).getVisibility());
    }

    @Test
    public void switchesAreStored() throws Exception {
        open();
        activity.findViewById(R.id.keepScreenOnSwitch).performClick();
        // Keep screen on asks for confirmation, while the other switches change without a dialog.
        tapInDialog(string(R.string.common_yes));
        // Each switch is clicked once; afterwards the assertions expect autoplay and dynamic
        // ambient off, and scroll to play next and remember position on.
        for (int id : new int[]{R.id.autoplaySwitch, R.id.dynamicAmbientSwitch, R.id.scrollToPlayNextSwitch, R.id.rememberPositionSwitch}) {
            activity.findViewById(id).performClick();
        }
        assertTrue(prefs().getBoolean("keep_screen_on", false));
        // Besides the preference, the keep-screen-on flag must be set on this activity's window.
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        assertFalse(prefs().getBoolean("autoplay_enabled", true));
        assertFalse(prefs().getBoolean("dynamic_ambient", true));
        assertTrue(prefs().getBoolean("scroll_to_play_next", false));
        assertTrue(prefs().getBoolean("remember_position", false));
    }

    @Test
    public void friendsViewPlaygroundIsStoredAndShown() throws Exception {
        open();
        tap(R.id.friendsViewRow);
        choose(1);
        assertEquals("playground", prefs().getString("friends_view_mode", ""));
        assertEquals(string(R.string.settings_friends_view_playground), text(R.id.friendsViewSummary));
    }

    @Test
    public void downloadFormatAudioIsStoredAndShown() throws Exception {
        // Download mode is stored before open because the format row is shown in that mode.
        prefs().edit().putString("playback_mode", "download").apply();
        open();
        tap(R.id.downloadFormatRow);
        choose(1);
        assertEquals("audio", prefs().getString("download_format", ""));
        assertEquals(string(R.string.settings_format_audio), text(R.id.downloadFormatSummary));
    }

    @Test
    public void listDisplayCompactIsStoredAndShown() throws Exception {
        open();
        tap(R.id.listDisplayModeRow);
        choose(0);
        assertEquals("compact", prefs().getString("list_display_mode", ""));
        assertEquals(string(R.string.settings_list_display_compact), text(R.id.listDisplayModeSummary));
    }

    @Test
    public void videoQualityIsStoredAndShown() throws Exception {
        open();
        tap(R.id.videoQualityRow);
        // Row 3 of the quality list is 1080p, whose summary is the fixed text asserted below.
        choose(3);
        assertEquals("1080p", prefs().getString("video_quality", ""));
        assertEquals("1080p — Full HD", text(R.id.videoQualitySummary));
    }

    @Test
    public void recommendationSourceIsStoredAndShown() throws Exception {
        open();
        tap(R.id.recoSourceRow);
        choose(1);
        assertEquals("liked", prefs().getString("reco_source", ""));
        assertEquals(string(R.string.settings_reco_liked_only), text(R.id.recoSourceSummary));
    }

    /** Ticks rows of the multi-choice list the tap opened and presses OK. */
    private static void tick(int... rows) throws InterruptedException {
        waitUntil("a multi-choice list", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        settle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Each click toggles that row's tick, so naming a row twice would untick it again.
        for (int row : rows) dialog.getListView().performItemClick(null, row, row);
        // Pressing OK hands the ticked rows to the screen.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle(); // the dialog hands the button press to its listener through the main looper
    }

    @Test
    public void musicStyleIsStoredAndShown() throws Exception {
        open();
        tap(R.id.musicStyleRow);
        // Reads the first tag's state before ticking, since the stored selection may already
        // include it; the tick is expected to flip it.
        String first = MusicTags.INSTANCE.getTagIds().get(0);
        boolean wasSelected = MusicTags.INSTANCE.getSelectedTags(app).contains(first);
        tick(0);
        assertEquals(!wasSelected, MusicTags.INSTANCE.getSelectedTags(app).contains(first));
        assertEquals(!wasSelected, text(R.id.musicStyleSummary).contains(MusicTags.INSTANCE.getTagLabels()[0]));
    }

    @Test
    public void durationFilterWithoutLiveIsStoredAndShown() throws Exception {
        open();
        tap(R.id.durationFilterRow);
        // Row 2 is the live option; ticking it turns filter_live off, and the summary reads all
        // without live.
        tick(2);
        assertFalse(prefs().getBoolean("filter_live", true));
        assertEquals(string(R.string.settings_filter_all_without_live), text(R.id.durationFilterSummary));
    }

    @Test
    public void durationFilterWithNothingTickedKeepsAll() throws Exception {
        open();
        tap(R.id.durationFilterRow);
        // All three rows start ticked, so clicking each one unticks it; with nothing ticked, the
        // screen keeps every filter on and the summary reads all with live.
        tick(0, 1, 2);
        assertTrue(prefs().getBoolean("filter_short", false) && prefs().getBoolean("filter_long", false) && prefs().getBoolean("filter_live", false));
        assertEquals(string(R.string.settings_filter_all_with_live), text(R.id.durationFilterSummary));
    }

    @Test
    public void storageLocationWithoutSdCardSaysSo() throws Exception {
        open();
        tap(R.id.storageLocationRow);
        // With no SD card in the test environment, the tap answers with the no-SD toast.
        assertEquals(string(R.string.settings_no_sd), ShadowToast.getTextOfLatestToast());
    }

    /** One downloaded song (media file and its metadata) in the app's storage. */
    private File downloadOneSong() throws Exception {
        // The media file and its JSON share one video id as their names; the next test shows that
        // a track is not listed while its media file is missing.
        File media = new File(AppUtils.getMediaStorageDir(app), "dQw4w9WgXcQ.mp4");
        File meta = new File(AppUtils.Companion.getMetadataDir(app), "dQw4w9WgXcQ.json");
        media.getParentFile().mkdirs();
        meta.getParentFile().mkdirs();
        // Three bytes are enough for the file to exist; its content is never checked.
        java.nio.file.Files.write(media.toPath(), new byte[]{1, 2, 3});
        java.nio.file.Files.write(meta.toPath(), "{\"videoId\":\"dQw4w9WgXcQ\",\"title\":\"Song\",\"artist\":\"Band\"}".getBytes());
        return media;
    }

    @Test
    public void aDownloadWhoseFileIsAwayForAWhileIsListedAgainOnceItIsBack() throws Exception {
        File media = downloadOneSong();
        File away = new File(media.getParentFile(), "away.tmp");
        // Moving the media file aside while its metadata stays leaves nothing listed; moving it
        // back must list the track again, so its absence is not remembered.
        assertTrue(media.renameTo(away));
        assertTrue(AppUtils.Companion.loadLocalTracks(app).isEmpty());
        assertTrue(away.renameTo(media));
        assertEquals(1, AppUtils.Companion.loadLocalTracks(app).size());
    }

    @Test
    public void clearDownloadsDeletesTheDownloadedSong() throws Exception {
        File media = downloadOneSong();
        open();
        tap(R.id.clearDownloadsRow);
        tapInDialog(string(R.string.common_delete));
        // The done toast carries the deleted count, here 1 for the one song.
        waitUntil("the done toast", () -> string(R.string.settings_clear_downloads_done, 1).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(media.exists());
    }

    @Test
    public void clearSearchHistoryEmptiesIt() throws Exception {
        // Seeds two entries so the row has something to clear.
        prefs().edit().putString("search_history", "[\"one\",\"two\"]").apply();
        open();
        tap(R.id.clearHistoryRow);
        tapInDialog(string(R.string.common_delete));
        settle();
        assertFalse(prefs().contains("search_history"));
        assertEquals(string(R.string.settings_search_history_none), text(R.id.searchHistorySummary));
    }

    @Test
    public void versionIsCheckedAndChangelogShown() throws Exception {
        open();
        String version = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
        // Waits for the summary to say that the installed versionName is the latest.
        waitUntil("the version check", () -> string(R.string.settings_version_latest_fmt, version).equals(text(R.id.versionSummary)));
        tap(R.id.versionRow);
        // Any dialog text containing "v" counts as the changelog being shown.
        waitUntil("the changelog", () -> findText(dialogRoot(), "v") != null);
    }

    @Test
    public void deleteAccountClearsPrefsAndOpensWelcome() throws Exception {
        standIn("POST", "/api/user/nickname", "{\"nickname\":\"" + nick("C") + "\"}");
        prefs().edit().putString("user_nickname", nick("C")).apply();
        open();
        tap(R.id.deleteAccountRow);
        tapInDialog(string(R.string.common_delete));
        // peek leaves the intent in place, so the next line can still take it with
        // getNextStartedActivity.
        waitUntil("Welcome", () -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(prefs().contains("user_nickname"));
        assertFalse(standIn("GET", "/api/user/sync", null).get("success").getAsBoolean()); // no account, none made again
    }

    @Test
    public void settingsAreSavedToTheCloudOnLeaving() throws Exception {
        open();
        activity.findViewById(R.id.autoplaySwitch).performClick();
        // Pausing the screen is what triggers the save; the wait treats errors and a missing key
        // as not yet synced.
        controller.pause();
        waitUntil("the synced preference", () -> {
            try {
                JsonObject saved = standIn("GET", "/api/user/sync", null).getAsJsonObject("preferences");
                return saved.has("autoplay_enabled") && !saved.get("autoplay_enabled").getAsBoolean();
            } catch (Exception e) {
                return false;
            }
        });
    }

    @Test
    public void backLeavesSettings() throws Exception {
        open();
        tap(R.id.backBtn);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void receiveSongOpensShareInReceiveMode() throws Exception {
        open();
        tap(R.id.receiveSongRow);
        // The started intent must name ShareActivity and carry mode set to receive.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("receive", next.getStringExtra("mode"));
    }

    @Test
    public void sigisSectionSitsUnderTheProfileShownDisabled() throws Exception {
        open();
        View sigis = activity.findViewById(R.id.sigisSection);
        View profile = activity.findViewById(R.id.profileSection);
        android.view.ViewGroup parent = (android.view.ViewGroup) sigis.getParent();
        // The sigis section must be the sibling directly after the profile section in the same
        // parent.
        assertEquals(parent.indexOfChild(profile) + 1, parent.indexOfChild(sigis));
        // The section shows as off at half alpha, with each of its controls disabled.
        assertEquals(0.5f, sigis.getAlpha(), 0.001f);
        for (int id : new int[]{R.id.sigisEnableSwitch, R.id.sigisVoiceRow, R.id.sigisWakeWordSwitch, R.id.sigisCapabilitiesBtn}) {
            assertFalse(activity.findViewById(id).isEnabled());
        }
    }

    @Test
    public void summariesShowDownloadsStorageAndTvs() throws Exception {
        downloadOneSong();
        open();
        // Each summary fills in after its own load, so each one is awaited: one download, zero of
        // three TVs with the pair prompt, and storage use shown against a 5.0 GB total.
        waitUntil("the downloads count", () -> string(R.string.settings_clear_downloads_summary, 1).equals(text(R.id.downloadsSummary)));
        waitUntil("the TV count", () -> "0/3".equals(text(R.id.tvPairBadge)) && string(R.string.settings_devices_pair_new).equals(text(R.id.tvPairSummary)));
        waitUntil("the storage use", () -> text(R.id.storageInfo).endsWith(" GB / 5.0 GB"));
        assertEquals(View.GONE, activity.findViewById(R.id.storageFullBanner).getVisibility());
    }
}
