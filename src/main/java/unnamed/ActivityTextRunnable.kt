package unnamed

import android.widget.Toast
import com.fenbenor.app.ui.MainActivity

/**
 * Shows a text pushed over the socket on the main screen. Kind 1: an arena error, kind 2: a chat
 * error, each as a toast.
 */
class ActivityTextRunnable(private val activity: MainActivity, private val text: String, private val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            1, 2 -> Toast.makeText(activity, text, Toast.LENGTH_SHORT).show()
        }
    }
}
