/*
 * Reacts to each network state emitted by a flow by updating the PlayerActivity's banner and queue
 * handling. The activity's stored networkState is shared state: each emission replaces it, and the
 * ONLINE branch compares against the value it held before. The two degraded states show an offline
 * or server-down banner and call initPlaybackQueue. A switch back to ONLINE shows a restored
 * banner, pushes any pending queue into the service's music player and launches a delayed refresh
 * on the activity's scope.
 */
package unnamed;
import kotlinx.coroutines.flow.FlowCollector;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.internal.Intrinsics;

import android.util.Log;

import com.fenbenor.app.R;
import com.fenbenor.app.network.NetworkMonitor;
import com.fenbenor.app.service.FenbeNorService;
import com.fenbenor.app.ui.PlayerActivity;

import java.util.List;

public final class NetworkStateCollector implements FlowCollector {
    public final PlayerActivity activity;

    public NetworkStateCollector(PlayerActivity playerActivity) {
        this.activity = playerActivity;
    }

    @Override
    public final Object emit(Object obj, Continuation continuation) {
        NetworkMonitor.NetworkState networkState = (NetworkMonitor.NetworkState) obj;
        Log.w("PlayerActivity", "Network state: " + networkState);
        PlayerActivity playerActivity = this.activity;
        // The previous state must be read before it is overwritten, because the ONLINE case uses
        // it to spot a real transition.
        NetworkMonitor.NetworkState networkState2 = playerActivity.networkState;
        playerActivity.networkState = networkState;
        switch (networkState) {
            case NO_INTERNET:
                String string = playerActivity.getString(R.string.network_offline_title);
                Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
                String string2 = playerActivity.getString(R.string.network_offline_subtitle);
                Intrinsics.checkNotNullExpressionValue(string2, "getString(...)");
                PlayerActivity.updateNetworkBanner(playerActivity, string, string2, R.drawable.network_banner_no_internet, android.R.drawable.ic_dialog_alert);
                PlayerActivity.initPlaybackQueue(playerActivity);
                break;
            case VPS_UNREACHABLE:
                String string3 = playerActivity.getString(R.string.network_streaming_partial);
                Intrinsics.checkNotNullExpressionValue(string3, "getString(...)");
                // This banner uses a fixed title string, while its subtitle and every other banner
                // text come from resources.
                PlayerActivity.updateNetworkBanner(playerActivity, "Serveris nepasiekiamas", string3, R.drawable.network_banner_vps_down, android.R.drawable.ic_dialog_info);
                PlayerActivity.initPlaybackQueue(playerActivity);
                break;
            case ONLINE:
                // Repeated ONLINE emissions do nothing; only a change from another state,
                // including a null initial state, shows the restored banner and refreshes.
                if (networkState2 != NetworkMonitor.NetworkState.ONLINE) {
                    String string4 = playerActivity.getString(R.string.network_restored_title);
                    Intrinsics.checkNotNullExpressionValue(string4, "getString(...)");
                    String string5 = playerActivity.getString(R.string.network_restored_subtitle);
                    Intrinsics.checkNotNullExpressionValue(string5, "getString(...)");
                    PlayerActivity.updateNetworkBanner(playerActivity, string4, string5, R.drawable.network_banner_online, android.R.drawable.ic_dialog_info);
                    // Hand the pending queue back to the player, starting over if the saved index is out of range
                    if (playerActivity.queueLoaded) {
                        // The flag is cleared before the list and service checks, so a null list
                        // or a missing service still drops the pending handoff.
                        playerActivity.queueLoaded = false;
                        List list = playerActivity.queue;
                        if (list != null) {
                            FenbeNorService fenbeNorService = FenbeNorService.instance;
                            if (fenbeNorService != null) {
                                if (!list.isEmpty()) {
                                    int i = playerActivity.queueIndex;
                                    // A saved index outside the list restarts playback at the
                                    // first item, for example index 5 with 3 tracks becomes 0.
                                    if (i < 0 || i >= list.size()) {
                                        i = 0;
                                    }
                                    fenbeNorService.getMusicPlayer().setQueue(i, list, false);
                                    playerActivity.refreshUpNext();
                                }
                                // The pending queue is discarded once a service exists, even if
                                // the list was empty and nothing was handed over.
                                playerActivity.queue = null;
                                playerActivity.queueIndex = -1;
                            }
                        }
                    }
                    // The refresh runs as a coroutine on the activity's scope rather than inline,
                    // so this collector returns without waiting for it.
                    ResultKt.launch(playerActivity.scope, null, (kotlin.jvm.functions.Function2) (s, c) -> DelayedOnlineRefreshCoroutineKt.delayedOnlineRefresh(playerActivity, (kotlin.coroutines.Continuation) c), 3);
                    break;
                }
                break;
            default:
                // Reached only by an enum value that none of the cases above handles.
                throw new kotlin.NoWhenBranchMatchedException();
        }
        return Unit.INSTANCE;
    }
}
