package unnamed

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.NetworkInfo
import android.net.wifi.p2p.WifiP2pDevice
import android.net.wifi.p2p.WifiP2pManager
import android.os.Build
import android.os.Looper
import com.fenbenor.app.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import java.io.EOFException
import java.io.File
import java.io.InputStream
import java.net.ServerSocket
import java.net.Socket

/**
 * Wi-Fi Direct song sharing. The share screen's manager finds peers and connects through
 * [WifiP2pManager] (a connection that comes up moves [state] to CONNECTED); the foreground
 * service's manager runs the one TCP transfer on port 8888 ([sendFile] as group owner,
 * [receiveFile] as client). [state], [statusMessage], [progress] and [senderName] (the title of
 * the song coming in) are observable; the listeners are told of each change.
 */
class P2pShareManager(@JvmField val context: Context) {
    @JvmField var wifiP2pManager: WifiP2pManager? = null
    @JvmField var wifiP2pChannel: WifiP2pManager.Channel? = null

    @JvmField val state = MutableStateFlow(TransferState.IDLE)
    @JvmField val statusMessage = MutableStateFlow("")
    @JvmField val progress = MutableStateFlow(0)
    @JvmField val senderName = MutableStateFlow("")
    @JvmField val peers = ArrayList<WifiP2pDevice>()

    /** Told when the peer list changed ([peers]). */
    @JvmField var peerListener: Function0<*>? = null
    /** Told the transfer progress, 0..100. */
    @JvmField var progressListener: Function1<Any?, *>? = null
    /** Told each new [TransferState]. */
    @JvmField var resultListener: Function1<Any?, *>? = null
    /** The service's progress listener (notification). */
    @JvmField var listener: Function1<Any?, *>? = null

    /** Passes a progress value to both progress listeners. */
    @JvmField val progressCallback: (Int) -> Unit = { p ->
        progressListener?.invoke(p)
        listener?.invoke(p)
    }
    /** Passes a state to the result listener. */
    @JvmField val stateCallback: (TransferState) -> Unit = { s -> resultListener?.invoke(s) }

    @JvmField var serverSocket: ServerSocket? = null
    @JvmField var clientSocket: Socket? = null
    @JvmField var socket: Socket? = null

    private var scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private var receiver: BroadcastReceiver? = null

    /** Gets the Wi-Fi Direct service and listens for peer and connection changes. */
    fun initialize() {
        val manager = context.getSystemService(Context.WIFI_P2P_SERVICE) as? WifiP2pManager
        wifiP2pManager = manager
        wifiP2pChannel = manager?.initialize(context, Looper.getMainLooper(), null)
        val filter = IntentFilter()
        filter.addAction(WifiP2pManager.WIFI_P2P_PEERS_CHANGED_ACTION)
        filter.addAction(WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION)
        val r = object : BroadcastReceiver() {
            @SuppressLint("MissingPermission")
            override fun onReceive(ctx: Context, intent: Intent) {
                when (intent.action) {
                    WifiP2pManager.WIFI_P2P_PEERS_CHANGED_ACTION ->
                        wifiP2pManager?.requestPeers(wifiP2pChannel) { list ->
                            peers.clear()
                            if (list != null) peers.addAll(list.deviceList)
                            peerListener?.invoke()
                        }
                    WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION -> {
                        @Suppress("DEPRECATION")
                        val info = intent.getParcelableExtra<NetworkInfo>(WifiP2pManager.EXTRA_NETWORK_INFO)
                        @Suppress("DEPRECATION")
                        if (info != null && info.isConnected && state.value.ordinal < TransferState.CONNECTED.ordinal) {
                            setState(TransferState.CONNECTED, context.getString(R.string.p2p_status_connected))
                        }
                    }
                }
            }
        }
        receiver = r
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(r, filter, Context.RECEIVER_NOT_EXPORTED)
        } else {
            context.registerReceiver(r, filter)
        }
    }

    /** Readies the manager for a transfer (the service's manager needs no discovery). */
    fun start() {
        if (!isActive()) scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
        progress.value = 0
        setState(TransferState.CONNECTED, context.getString(R.string.p2p_status_connected))
    }

    /** Searches for peers; found peers arrive through the peers-changed broadcast. */
    @SuppressLint("MissingPermission")
    fun discoverPeers() {
        setState(TransferState.DISCOVERING, context.getString(R.string.share_searching))
        wifiP2pManager?.discoverPeers(wifiP2pChannel, object : WifiP2pManager.ActionListener {
            override fun onSuccess() {}
            override fun onFailure(reason: Int) {
                setState(TransferState.ERROR, context.getString(R.string.p2p_status_discovery_failed_fmt, reason))
            }
        })
    }

    /** Sends the file at [filePath] with its metadata JSON to the receiver that connects. */
    fun sendFile(filePath: String, metaJson: String, onComplete: Function1<Any?, *>?) {
        setState(TransferState.TRANSFERRING, context.getString(R.string.share_sending))
        scope.launch { unnamed.sendFile(this@P2pShareManager, metaJson, filePath) { ok -> onComplete?.invoke(ok) } }
    }

    /** Receives one song from the group owner at [host] into [outputDir]. */
    fun receiveFile(host: String, outputDir: File, onDone: Function2<Boolean, String?, *>?) {
        setState(TransferState.TRANSFERRING, context.getString(R.string.p2p_status_connecting))
        scope.launch { P2pReceiveWorker(this@P2pShareManager, host, outputDir) { ok, json -> onDone?.invoke(ok, json) }.run() }
    }

    /** Stops a running transfer: the sockets are closed and the job ends with an error state. */
    fun cancel() {
        closeSockets()
        scope.cancel()
        setState(TransferState.ERROR, context.getString(R.string.p2p_status_cancelled))
    }

    /** Ends everything this manager holds: the transfer, the receiver and the Wi-Fi Direct group. */
    fun release() {
        closeSockets()
        scope.cancel()
        receiver?.let { try { context.unregisterReceiver(it) } catch (_: IllegalArgumentException) {} }
        receiver = null
        val manager = wifiP2pManager
        val channel = wifiP2pChannel
        if (manager != null && channel != null) {
            manager.removeGroup(channel, null)
            if (Build.VERSION.SDK_INT >= 27) channel.close()
        }
        wifiP2pChannel = null
    }

    private fun isActive(): Boolean = scope.coroutineContext[kotlinx.coroutines.Job]?.isActive == true

    private fun setState(s: TransferState, message: String) {
        state.value = s
        statusMessage.value = message
        stateCallback(s)
    }

    private fun closeSockets() {
        try { serverSocket?.close() } catch (_: Exception) {}
        try { clientSocket?.close() } catch (_: Exception) {}
        try { socket?.close() } catch (_: Exception) {}
        serverSocket = null
        clientSocket = null
        socket = null
    }

    companion object {
        /** Reads exactly [n] bytes, or throws [EOFException] when the stream ends first. */
        @JvmStatic
        fun readBytes(manager: P2pShareManager, input: InputStream, n: Int): ByteArray {
            val buf = ByteArray(n)
            var off = 0
            while (off < n) {
                val r = input.read(buf, off, n - off)
                if (r == -1) throw EOFException("stream ended after $off of $n bytes")
                off += r
            }
            return buf
        }
    }
}
