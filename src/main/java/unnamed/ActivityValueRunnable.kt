package unnamed

import com.fenbenor.app.ui.MainActivity

/**
 * Applies a number pushed over the socket to the main screen. Kind 2: the chat's online count.
 */
class ActivityValueRunnable(private val activity: MainActivity, private val value: Int, private val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            2 -> MainActivity.updateNavBadge(activity, value)
        }
    }
}
