package unnamed

import com.fenbenor.app.ui.ShareActivity

/**
 * The share screen's listeners on its [P2pShareManager]: kind 0 takes a progress value (0..100)
 * for the progress bar, kind 1 a [TransferState] for the screen's state switch. Both run on the UI
 * thread.
 */
class StateCallback(private val activity: ShareActivity, private val kind: Int) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        if (kind == 0) {
            val p = value as Int
            activity.runOnUiThread {
                activity.shareProgress.progress = p
                activity.progressText.text = "$p%"
            }
        } else {
            activity.runOnUiThread(SwitchRunnable2(activity, 24, value as TransferState))
        }
    }
}
