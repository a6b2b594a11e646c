package unnamed

import android.net.wifi.p2p.WifiP2pDevice
import android.net.wifi.p2p.WifiP2pManager
import com.fenbenor.app.R

/**
 * The answer to a connect request: success waits for the connection broadcast; a failure ends the
 * share with an error naming the device.
 */
class PeerConnectListener(private val device: WifiP2pDevice, private val manager: P2pShareManager) : WifiP2pManager.ActionListener {
    override fun onSuccess() {}

    override fun onFailure(reason: Int) {
        manager.state.value = TransferState.ERROR
        manager.statusMessage.value = manager.context.getString(R.string.p2p_status_connect_failed_fmt, device.deviceName, reason)
        manager.stateCallback(TransferState.ERROR)
    }
}
