/*
 * A single Function0 whose invoke runs one of eight UI actions, chosen by kind, on target. Each
 * case casts target to a different type, so kind and target must be paired correctly or invoke
 * throws ClassCastException. Kinds 1 to 5 return Unit, kind 0 returns null, and kinds 6 and above
 * return whatever the called helper returns.
 */
package unnamed;
import kotlin.jvm.functions.Function0;
import kotlin.Unit;

import android.app.Activity;
import android.content.Context;

import androidx.appcompat.widget.SwitchCompat;

import com.fenbenor.app.ui.MainActivity;
import com.fenbenor.app.ui.PodcastChannelActivity;
import com.fenbenor.app.ui.SettingsActivity;
import com.fenbenor.app.ui.ShareActivity;
import com.fenbenor.app.ui.tv.TvChatOverlay;
import com.fenbenor.app.ui.tv.TvSplashActivity;

import org.json.JSONObject;

public final class DeleteAccountListener implements Function0 {
    public final int kind;
    public final Object target;

    public DeleteAccountListener(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public final Object invoke() {
        Unit unit = Unit.INSTANCE;
        Object obj = this.target;
        switch (this.kind) {
            case 0:
                ((androidx.fragment.app.FragmentActivity) obj).reportFullyDrawn();
                return null;
            case 1:
                ((ArenaState2) obj).emit("arena:bat_swing", new JSONObject());
                return unit;
            case 2:
                PodcastChannelActivity podcastChannelActivity = (PodcastChannelActivity) obj;
                // This runs only when a playlist is selected. It clears all three selection
                // fields, rebuilds the chips, shows loading and reloads the whole channel, so
                // invoking it with nothing selected does nothing.
                if (podcastChannelActivity.selectedPlaylistId != null) {
                    podcastChannelActivity.selectedPlaylistId = null;
                    podcastChannelActivity.selectedPlaylistThumb = null;
                    podcastChannelActivity.selectedPlaylistTitle = null;
                    podcastChannelActivity.populatePlaylistChips();
                    podcastChannelActivity.showLoading();
                    podcastChannelActivity.loadChannelDetails();
                }
                return unit;
            case 3:
                ((SwitchCompat) obj).setChecked(false);
                return unit;
            case 4:
                SettingsActivity settingsActivity = (SettingsActivity) obj;
                // The account deletion runs as a coroutine on the activity's own scope, so invoke
                // returns at once, before the deletion finishes.
                CoroutineLauncher.launch(settingsActivity.scope, null, (s, c) -> DeleteAccountJobKt.deleteAccount(settingsActivity, (kotlin.coroutines.Continuation) c), 3);
                return unit;
            case 5:
                int i2 = ShareActivity.DEFAULT_FLAGS;
                Activity activity = (ShareActivity) obj;
                // The adapter refresh is posted to the UI thread, so it runs on the main thread
                // whichever thread invoke is called on.
                activity.runOnUiThread(((ShareActivity) obj).peerAdapter::refresh);
                return unit;
            case 6:
                return TvChatOverlay.hideFromContext((Context) obj);
            // Kind 7 and every other value not matched above end up here.
            default:
                return TvSplashActivity.checkVersionThenNavigateFromLambda((TvSplashActivity) obj);
        }
    }
}
