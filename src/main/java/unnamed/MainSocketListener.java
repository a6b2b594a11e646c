/*
 * Turns arena socket callbacks into updates on the main activity. On connect it launches a
 * coroutine in the activity's scope to load listening status. For each recognised event type it
 * reads the JSON fields on the calling thread and posts the resulting UI work with runOnUiThread.
 * Disconnects and unknown event types do nothing.
 */
package unnamed;

import com.fenbenor.app.ui.MainActivity;
import kotlin.text.StringsKt;
import kotlin.jvm.internal.Intrinsics;

import org.json.JSONObject;

public final class MainSocketListener implements ArenaSocketListener {
    public final MainActivity activity;

    public MainSocketListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void onConnected() {
        MainActivity mainActivity = this.activity;
        mainActivity.getClass();
        // Uses the default start mode, so loading begins without waiting on this call; nothing
        // here awaits or cancels it.
        kotlinx.coroutines.BuildersKt.launch(mainActivity.coroutineScope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, (scope, cont) -> ListeningStatusLoaderKt.loadListeningStatus(mainActivity, cont));
    }

    @Override
    public final void onDisconnected() {
    }

    @Override
    public final void onEvent(String type, JSONObject json) {
        Intrinsics.checkNotNullParameter(type, "type");
        switch (type) {
            case "chat:online_update" -> {
                // A missing count reads as 0 instead of throwing.
                int onlineCount = json.optInt("online_count", 0);
                MainActivity mainActivity = this.activity;
                mainActivity.runOnUiThread(new ActivityValueRunnable(mainActivity, onlineCount, 2));
            }
            case "friend:online_status" -> {
                int inviteId = json.optInt("invite_id", 0);
                // A missing or non-positive invite id cannot name a friend, so the event is
                // dropped.
                if (inviteId <= 0) return;
                boolean online = json.optBoolean("is_online", false);
                MainActivity mainActivity2 = this.activity;
                mainActivity2.runOnUiThread(new FriendBubbleUpdater(mainActivity2, inviteId, online));
            }
            case "friend:song_share" -> {
                MainActivity mainActivity3 = this.activity;
                // The event's JSON is not read; the song-share event only posts the activity
                // action.
                mainActivity3.runOnUiThread(new DelayedAction(mainActivity3, 12));
            }
            case "friend:now_playing" -> {
                int inviteId2 = json.optInt("invite_id", 0);
                if (inviteId2 <= 0) return;
                JSONObject nowPlaying = json.optJSONObject("now_playing");
                // onlyPlaying records only whether a now_playing object exists. For example, an
                // empty now_playing object gives true with a null title and a null artist.
                boolean onlyPlaying = nowPlaying != null;
                String title;
                // Missing or blank strings become null, so the activity receives either real text
                // or nothing.
                if (nowPlaying == null || (title = nowPlaying.optString("title")) == null || StringsKt.isBlank(title)) {
                    title = null;
                }
                String artist;
                if (nowPlaying == null || (artist = nowPlaying.optString("artist")) == null || StringsKt.isBlank(artist)) {
                    artist = null;
                }
                String finalTitle = title;
                String finalArtist = artist;
                MainActivity mainActivity4 = this.activity;
                mainActivity4.runOnUiThread(() -> MainActivity.updateFriendSelection(mainActivity4, inviteId2, onlyPlaying, finalTitle, finalArtist));
            }
            default -> {
            }
        }
    }
}
