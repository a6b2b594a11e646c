package unnamed

import android.content.Intent
import android.view.View
import com.fenbenor.app.p2p.P2pShareService
import com.fenbenor.app.ui.ShareActivity

/**
 * The share screen's buttons: kind 0 is Back, which only closes the screen; kind 1 is Cancel,
 * which also stops a running transfer in the service.
 */
class ShareClickListener(private val activity: ShareActivity, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        if (kind == 1) {
            val state = activity.shareManager?.state?.value
            if (state == TransferState.CONNECTED || state == TransferState.TRANSFERRING) {
                val intent = Intent(activity, P2pShareService::class.java)
                intent.action = "com.fenbenor.app.p2p.CANCEL"
                activity.startService(intent)
            }
        }
        activity.finish()
    }
}
