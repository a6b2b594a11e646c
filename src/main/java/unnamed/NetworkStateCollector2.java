/*
 * Collects network-state values from a flow and updates MainActivity for each one. The old state
 * is read and the new one stored on the activity before any UI work. NO_INTERNET and
 * VPS_UNREACHABLE each show a banner with their own strings and images and refresh the connection
 * UI. ONLINE acts only on a change from another state: it shows a restored banner, may reselect a
 * saved tab, and reloads content. Any other value throws NoWhenBranchMatchedException.
 */
package unnamed;
import kotlin.coroutines.Continuation;
import kotlin.jvm.internal.Intrinsics;

import android.util.Log;

import com.google.android.material.tabs.TabLayout;
import com.fenbenor.app.R;
import com.fenbenor.app.network.NetworkMonitor;
import com.fenbenor.app.ui.MainActivity;

/**
 * Обрабатывает смену состояния сети: запоминает новое состояние, показывает баннер
 * и после восстановления соединения возвращает сохранённую вкладку.
 */
public final class NetworkStateCollector2 implements kotlinx.coroutines.flow.FlowCollector {
    public final MainActivity activity;

    public NetworkStateCollector2(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final Object emit(Object value, Continuation continuation) {
        NetworkMonitor.NetworkState networkState = (NetworkMonitor.NetworkState) value;
        String str = "MainActivity";
        Log.w(str, "Network state changed: " + networkState);
        MainActivity mainActivity = this.activity;
        // oldState must be read before the field is overwritten. Without it, the ONLINE branch
        // could not tell a real reconnection from a repeated ONLINE value.
        NetworkMonitor.NetworkState oldState = mainActivity.networkState;
        mainActivity.networkState = networkState;

        switch (networkState) {
            case NO_INTERNET: {
                String string5 = mainActivity.getString(R.string.network_offline_title);
                Intrinsics.checkNotNullExpressionValue(string5, "getString(...)");
                String string6 = mainActivity.getString(R.string.network_offline_subtitle);
                Intrinsics.checkNotNullExpressionValue(string6, "getString(...)");
                MainActivity.showBanner(mainActivity, string5, string6, R.drawable.network_banner_no_internet, android.R.drawable.ic_dialog_alert);
                MainActivity.refreshConnectionUi(mainActivity);
                break;
            }
            case VPS_UNREACHABLE: {
                String string3 = mainActivity.getString(R.string.network_vps_unreachable_title);
                Intrinsics.checkNotNullExpressionValue(string3, "getString(...)");
                String string4 = mainActivity.getString(R.string.network_streaming_partial);
                Intrinsics.checkNotNullExpressionValue(string4, "getString(...)");
                MainActivity.showBanner(mainActivity, string3, string4, R.drawable.network_banner_vps_down, android.R.drawable.ic_dialog_info);
                MainActivity.refreshConnectionUi(mainActivity);
                break;
            }
            case ONLINE:
                // A repeated ONLINE, for example ONLINE right after ONLINE, goes straight to
                // break: no banner, no tab change, no reload.
                if (oldState != NetworkMonitor.NetworkState.ONLINE) {
                    String string = mainActivity.getString(R.string.network_restored_title);
                    Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
                    String string2 = mainActivity.getString(R.string.network_restored_subtitle);
                    Intrinsics.checkNotNullExpressionValue(string2, "getString(...)");
                    MainActivity.showBanner(mainActivity, string, string2, R.drawable.network_banner_online, android.R.drawable.ic_dialog_info);

                    // Restore the pending tab selection, if any
                    if (mainActivity.ambientActive) {
                        // The flag is cleared first, so a saved tab is restored at most once per
                        // time it is set.
                        mainActivity.ambientActive = false;
                        int i = mainActivity.retryCount;
                        // Reselection needs a saved index in 0..5 and a current tab of 6. For
                        // example, retryCount 2 with currentTab 6 selects tab 2, while retryCount
                        // -1 or currentTab 3 selects nothing.
                        if (i >= 0 && i < 6 && mainActivity.currentTab == 6) {
                            TabLayout tabLayout = mainActivity.tabLayout;
                            if (tabLayout == null) {
                                // Reaching this point before tabLayout is assigned throws the
                                // uninitialized-property exception instead of failing on null.
                                Intrinsics.throwUninitializedPropertyAccessException("tabLayout");
                                throw null;
                            }
                            TabLayout.Tab e = tabLayout.getTabAt(i);
                            // getTabAt can return null when the layout has fewer tabs than the
                            // index, so select is guarded.
                            if (e != null) {
                                e.select();
                            }
                        }
                        // Reset to -1 whether or not a tab was selected, so the next reconnection
                        // ignores the old index.
                        mainActivity.retryCount = -1;
                    }
                    // The content is reloaded on every move into ONLINE, whether or not a tab was
                    // pending.
                    mainActivity.reloadContent(false);
                }
                break;
            default:
                throw new kotlin.NoWhenBranchMatchedException();
        }
        // Returns Unit directly, so this collector never suspends.
        return kotlin.Unit.INSTANCE;
    }
}
