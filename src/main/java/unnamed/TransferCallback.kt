package unnamed

import com.fenbenor.app.R
import com.fenbenor.app.p2p.P2pShareService

/**
 * The service's listeners for a send of the song [title]: kind 0 takes a progress value and
 * updates the progress notification; kind 1 takes the end result, posts the result notification
 * and stops the service.
 */
class TransferCallback(private val service: P2pShareService, private val title: String, private val kind: Int) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        if (kind == 0) {
            val p = value as Int
            val manager = service.getSystemService(android.app.NotificationManager::class.java)
            manager.notify(2001, service.buildProgressNotification(p, service.getString(R.string.p2p_sending_progress, title)))
        } else {
            val ok = value as Boolean
            service.showResultNotification(service.getString(if (ok) R.string.p2p_sent_fmt else R.string.p2p_send_failed_fmt, title))
            service.stopForeground(android.app.Service.STOP_FOREGROUND_REMOVE)
            service.stopSelf()
        }
    }
}
