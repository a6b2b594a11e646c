package com.fenbenor.app.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.net.Uri;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import androidx.media.MediaBrowserServiceCompat;

import com.fenbenor.app.R;
import com.fenbenor.app.service.FenbeNorService;
import com.fenbenor.app.ui.PlayerActivity;
import com.fenbenor.app.ui.BannedActivity;
import com.fenbenor.app.ui.FullscreenMediaActivity;
import com.fenbenor.app.ui.PodcastChannelActivity;
import com.fenbenor.app.ui.TvPairDeepLinkActivity;
import com.google.gson.JsonArray;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The phone's other screens, opened as the app or the system opens them. */
public class OtherScreensTest extends StandInTest {
    private static final String CHANNEL = "UCq7Lm2Xw9Rt4Yp8Zk3Nv6Bs";
    /**
     * Id of the playlist behind the "Season 2" chip; after the tap, the chip test expects
     * selectedPlaylistId to equal it.
     */
    private static final String PLAYLIST = "PLl4t3N1ghtFr3qS34s0n2x000000001";

    /** The screens connect to the player service as a media browser; give the binding its real binder. */
    private void bindPlayer() {
        FenbeNorService service = Robolectric.buildService(FenbeNorService.class).create().get();
        // MediaBrowserServiceCompat only returns its browser binder for an intent whose action is
        // SERVICE_INTERFACE, so the intent carries that action.
        IBinder binder = service.onBind(new Intent(MediaBrowserServiceCompat.SERVICE_INTERFACE));
        // Registers the binder with the shadow application, so a later bindService to this
        // component, such as a media browser connection makes, receives this binder.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, FenbeNorService.class), binder);
    }

    /**
     * Returns only once the episode list's adapter holds at least one item, so callers can read
     * the list without waiting again.
     */
    private PodcastChannelActivity openChannel() throws InterruptedException {
        bindPlayer();
        Intent intent = new Intent(app, PodcastChannelActivity.class)
                .putExtra("channel_id", CHANNEL).putExtra("channel_title", "Late Night Frequencies");
        PodcastChannelActivity activity = Robolectric.buildActivity(PodcastChannelActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.podcastEpisodesList);
        waitUntil("the episodes", () -> list.getAdapter().getItemCount() > 0);
        return activity;
    }

    @Test
    public void podcastChannelLoadsItsEpisodes() throws Exception {
        PodcastChannelActivity activity = openChannel();
        assertEquals(View.GONE, activity.findViewById(R.id.podcastLoading).getVisibility());
        int expected = standIn("GET", "/api/podcast/channel/" + CHANNEL, null).getAsJsonArray("episodes").size();
        assertEquals(expected, ((RecyclerView) activity.findViewById(R.id.podcastEpisodesList)).getAdapter().getItemCount());
    }

    @Test
    public void podcastPlaylistChipShowsThatPlaylistsEpisodes() throws Exception {
        PodcastChannelActivity activity = openChannel();
        View chips = activity.findViewById(R.id.podcastPlaylistChips);
        // The chips fill in after the channel loads, so the chip may not exist yet when
        // openChannel returns.
        waitUntil("the playlist chip", () -> findText(chips, "Season 2") != null);
        findText(chips, "Season 2").performClick();
        RecyclerView list = activity.findViewById(R.id.podcastEpisodesList);
        int expected = standIn("GET", "/api/podcast/playlist/" + PLAYLIST + "/episodes", null).getAsJsonArray("episodes").size();
        // Guards against a false pass: if the playlist had as many episodes as the channel, the
        // wait below would succeed without the list having changed.
        assertTrue(expected != list.getAdapter().getItemCount());
        waitUntil("the playlist's episodes", () -> list.getAdapter().getItemCount() == expected);
        assertEquals(PLAYLIST, activity.selectedPlaylistId);
    }

    /**
     * Rethrows as unchecked so the call can sit inside the waitUntil conditions of the subscribe
     * test.
     */
    private JsonArray subscriptions() {
        try {
            return standIn("GET", "/api/podcast/subscriptions", null).getAsJsonArray("subscriptions");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Test
    public void podcastSubscribeThenUnsubscribe() throws Exception {
        PodcastChannelActivity activity = openChannel();
        activity.findViewById(R.id.podcastSubscribeBtn).performClick();
        tapInDialog(string(R.string.podcast_subscribe));
        waitUntil("the subscription", () -> subscriptions().size() == 1 && activity.subscribed);
        PodcastChannelActivity again = openChannel(); // coming back: the whole channel reads as subscribed
        waitUntil("the subscription on coming back", () -> again.subscribed);
        again.findViewById(R.id.podcastSubscribeBtn).performClick();
        // Unsubscribing is confirmed with Yes, while subscribing was confirmed with the subscribe
        // label.
        tapInDialog(string(R.string.common_yes));
        waitUntil("no subscription", () -> subscriptions().size() == 0 && !again.subscribed);
    }

    @Test
    public void podcastEpisodeTapHandsOffToThePlayer() throws Exception {
        PodcastChannelActivity activity = openChannel();
        // The media controller is filled in by the browser connection, so the test waits for it
        // before tapping an episode.
        waitUntil("the player connection", () -> activity.mediaController != null);
        RecyclerView list = activity.findViewById(R.id.podcastEpisodesList);
        // A RecyclerView has no child rows until it is measured and laid out, so it gets a 1080 by
        // 1920 size here; without this, getChildAt(0) would have nothing to click.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.getChildAt(0).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void fullscreenPictureTapTogglesControlsAndCloseLeaves() throws Exception {
        bindPlayer();
        FullscreenMediaActivity activity = Robolectric.buildActivity(FullscreenMediaActivity.class).setup().get();
        // Reads the starting state instead of assuming one, so the check is only that one tap
        // flips it.
        boolean shown = activity.overlayVisible;
        activity.findViewById(R.id.fullscreenRoot).performClick();
        // settle runs pending main-looper work before the flag is compared.
        settle();
        assertEquals(!shown, activity.overlayVisible);
        activity.findViewById(R.id.fullscreenCloseBtn).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void bannedBackLeavesTheApp() {
        BannedActivity activity = Robolectric.buildActivity(BannedActivity.class).setup().get();
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void tvPairDeepLinkConfirmPairsTheTv() throws Exception {
        // The TV identity is passed to every pairing request, so the code is requested and its
        // status read as the same TV.
        String tv = "st-tv-" + device;
        String code = standIn("POST", "/api/tv/pair/request", "{}", tv).get("code").getAsString();
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("fenbenor://pair?code=" + code));
        TvPairDeepLinkActivity activity = Robolectric.buildActivity(TvPairDeepLinkActivity.class, link).setup().get();
        // The screen must stay open until the user answers its pairing dialog.
        assertFalse(activity.isFinishing());
        tapInDialog(string(R.string.dialog_pair));
        waitUntil("the screen closed", activity::isFinishing);
        assertEquals("paired", standIn("GET", "/api/tv/pair/status/" + code, null, tv).get("status").getAsString());
    }

    @Test
    public void tvPairDeepLinkCancelLeavesTheTvWaiting() throws Exception {
        String tv = "st-tv-" + device;
        String code = standIn("POST", "/api/tv/pair/request", "{}", tv).get("code").getAsString();
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("fenbenor://pair?code=" + code));
        TvPairDeepLinkActivity activity = Robolectric.buildActivity(TvPairDeepLinkActivity.class, link).setup().get();
        tapInDialog(string(R.string.common_cancel));
        settle();
        assertTrue(activity.isFinishing());
        // Cancelling closes the screen without answering, so the code is still pending for the TV.
        assertEquals("pending", standIn("GET", "/api/tv/pair/status/" + code, null, tv).get("status").getAsString());
    }
}
