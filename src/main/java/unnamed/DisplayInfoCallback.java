/*
 * Turns each display-info change into one value for the owning ConnectivityMonitor: override
 * network types 3, 4 and 5 report 10, and every other override type reports 5, through the static
 * notifyStateChanged.
 */
package unnamed;

import android.telephony.TelephonyCallback;
import android.telephony.TelephonyCallback.DisplayInfoListener;
import android.telephony.TelephonyDisplayInfo;

public final class DisplayInfoCallback extends TelephonyCallback implements DisplayInfoListener {
    /**
     * Passed as the first argument to notifyStateChanged.
     */
    public final ConnectivityMonitor owner;

    public DisplayInfoCallback(ConnectivityMonitor connectivityMonitor) {
        this.owner = connectivityMonitor;
    }

    public final void onDisplayInfoChanged(TelephonyDisplayInfo telephonyDisplayInfo) {
        boolean z = false;
        switch (telephonyDisplayInfo.getOverrideNetworkType()) {
            case 3:
            case 4:
            case 5:
                z = true;
                break;
        }
        ConnectivityMonitor.notifyStateChanged(this.owner, z ? 10 : 5);
    }
}
