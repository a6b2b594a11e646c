package unnamed

import com.fenbenor.app.R
import com.fenbenor.app.p2p.P2pShareService
import org.json.JSONObject

/**
 * The end of a receive in the service: posts the result notification (with the song's title when
 * it came) and stops the service. [kind] is the notification's kind of transfer (2 = receive).
 */
class ReceiveCallback(private val service: P2pShareService, private val kind: Int) : (Boolean, String?) -> Unit {
    override fun invoke(ok: Boolean, json: String?) {
        val title = try { if (json != null) JSONObject(json).optString("title", "") else "" } catch (_: Exception) { "" }
        val text = if (ok) service.getString(R.string.p2p_received_notif_fmt, title) else service.getString(R.string.p2p_receive_failed)
        service.showResultNotification(text)
        service.stopForeground(android.app.Service.STOP_FOREGROUND_REMOVE)
        service.stopSelf()
    }
}
