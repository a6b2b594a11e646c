package unnamed

import android.widget.Toast
import com.fenbenor.app.ui.MainActivity

/**
 * Shows a text pushed over the socket on the main screen. Kind 1: an arena error, as a toast.
 */
class ActivityTextRunnable(private val activity: MainActivity, private val text: String, private val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            1 -> Toast.makeText(activity, text, Toast.LENGTH_SHORT).show()
        }
    }
}
