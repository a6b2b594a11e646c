/*
 * Handles the click actions on the player screen, with the kind chosen at construction selecting
 * one action. These cover closing the screen, hiding the network banner, and opening the
 * fullscreen media screen. They also cover play/pause and skip through the media controller,
 * toggling like through a session custom action, and choosing a video quality. The last is opening
 * the recognition sheet. Controller-based kinds do nothing while the activity's media controller
 * is null. Quality choice reads the available qualities from the running service's player.
 */
package unnamed;
import kotlinx.coroutines.flow.StateFlow;

import android.content.Intent;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import com.fenbenor.app.R;
import com.fenbenor.app.service.FenbeNorService;
import com.fenbenor.app.ui.FullscreenMediaActivity;
import com.fenbenor.app.ui.PlayerActivity;
import com.fenbenor.app.ui.recognize.RecognizeSheet;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class PlayerClickListener implements View.OnClickListener {
    public final int kind;
    public final PlayerActivity activity;

    public PlayerClickListener(PlayerActivity playerActivity, int i) {
        this.kind = i;
        this.activity = playerActivity;
    }

    @Override
    public final void onClick(View view) {
        Integer num = null;
        PlayerActivity playerActivity = this.activity;
        switch (this.kind) {
            case 0:
                playerActivity.finish();
                return;
            case 1:
                playerActivity.hideNetworkBanner();
                return;
            case 2:
                playerActivity.startActivity(new Intent(playerActivity, FullscreenMediaActivity.class));
                return;
            case 3:
                MediaControllerCompat controller = playerActivity.mediaController;
                if (controller != null) {
                    PlaybackStateCompat state = controller.getPlaybackState();
                    if (state != null) {
                        num = state.getState();
                    }
                    // State 3 is "playing": pause, otherwise play
                    if (num == null || num.intValue() != 3) {
                        controller.getTransportControls().play();
                        return;
                    } else {
                        controller.getTransportControls().pause();
                        return;
                    }
                }
                return;
            case 4:
                MediaControllerCompat controller2 = playerActivity.mediaController;
                if (controller2 != null) {
                    controller2.getTransportControls().skipToPrevious();
                    return;
                }
                return;
            case 5:
                MediaControllerCompat controller3 = playerActivity.mediaController;
                if (controller3 != null) {
                    controller3.getTransportControls().skipToNext();
                    return;
                }
                return;
            case 6:
                MediaControllerCompat controller4 = playerActivity.mediaController;
                if (controller4 != null) {
                    PlaybackStateCompat state2 = controller4.getPlaybackState();
                    if (state2 != null) {
                        // The first custom action whose name is either the like or the unlike
                        // action is used. The session exposes whichever one currently applies.
                        Iterable list = state2.getCustomActions();
                        if (list != null) {
                            Object found = null;
                            Iterator it = list.iterator();
                            while (it.hasNext()) {
                                Object next = it.next();
                                if (KotlinChecks.areEqual(((PlaybackStateCompat.CustomAction) next).getAction(), "com.fenbenor.app.ACTION_LIKE") || KotlinChecks.areEqual(((PlaybackStateCompat.CustomAction) next).getAction(), "com.fenbenor.app.ACTION_UNLIKE")) {
                                    found = next;
                                    break;
                                }
                            }
                            PlaybackStateCompat.CustomAction customAction = (PlaybackStateCompat.CustomAction) found;
                            if (customAction != null) {
                                MediaControllerCompat.TransportControls controls = controller4.getTransportControls();
                                String action = customAction.getAction();
                                controls.sendCustomAction(action, null);
                                // The toast text follows the action just sent. Sending like shows
                                // the added message, and anything else shows the removed message.
                                Toast.makeText(playerActivity, playerActivity.getString(KotlinChecks.areEqual(action, "com.fenbenor.app.ACTION_LIKE") ? R.string.main_add_to_liked : R.string.main_removed_from_liked), 0).show();
                                return;
                            }
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;
            case 7:
                FenbeNorService.Companion.getClass();
                FenbeNorService fenbeNorService = FenbeNorService.instance;
                if (fenbeNorService != null) {
                    MusicPlayerController musicPlayer = fenbeNorService.getMusicPlayer();
                    List list2 = (List) musicPlayer.getAvailableQualities().getValue();
                    // An empty quality list opens no dialog at all.
                    if (!list2.isEmpty()) {
                        String str = musicPlayer.getSourceLabel();
                        ArrayList arrayList = new ArrayList(CollectionUtils.collectionSizeOrDefault(list2, 10));
                        Iterator it2 = list2.iterator();
                        while (it2.hasNext()) {
                            VideoQuality videoQuality = (VideoQuality) it2.next();
                            int height = videoQuality.height;
                            String str2 = videoQuality.label;
                            // The checks run from the highest height downward, so only one suffix
                            // is added. For example, a height of 1080 gives the label plus " (Full
                            // HD)", and a height of 480 gets no suffix.
                            if (height >= 2160) {
                                str2 = StringUtils.concat(str2, " (4K)");
                            } else if (height >= 1440) {
                                str2 = StringUtils.concat(str2, " (2K)");
                            } else if (height >= 1080) {
                                str2 = StringUtils.concat(str2, " (Full HD)");
                            } else if (height >= 720) {
                                str2 = StringUtils.concat(str2, " (HD)");
                            }
                            // The match uses the raw label, before any suffix, against the
                            // player's current source label, so the active choice also ends with a
                            // check mark.
                            if (KotlinChecks.areEqual(videoQuality.label, str)) {
                                str2 = StringUtils.concat(str2, "  ✓");
                            }
                            arrayList.add(str2);
                        }
                        String[] strArr = (String[]) arrayList.toArray(new String[0]);
                        String string = playerActivity.getString(R.string.player_quality_title);
                        KotlinChecks.checkNotNullExpressionValue(string, "getString(...)");
                        // The original quality list is passed along with the display strings, so
                        // the chosen index can map back to a VideoQuality.
                        DialogUtils.showChoiceDialog(playerActivity, string, strArr, -1, new DispatchLambda(list2, musicPlayer, playerActivity, 3));
                        return;
                    }
                    return;
                }
                return;
            case 8:
                RecognizeSheet.Companion recognizeSheetLauncher = RecognizeSheet.Companion;
                FragmentManager supportFragmentManager = playerActivity.getSupportFragmentManager();
                KotlinChecks.checkNotNullExpressionValue(supportFragmentManager, "getSupportFragmentManager(...)");
                recognizeSheetLauncher.getClass();
                // The true flag is passed straight through to the sheet's show call.
                RecognizeSheetLauncher.show(supportFragmentManager, true);
                return;
            default:
                playerActivity.startActivity(new Intent(playerActivity, FullscreenMediaActivity.class));
                return;
        }
    }
}
