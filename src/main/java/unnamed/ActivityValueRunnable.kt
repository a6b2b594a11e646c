package unnamed

import android.widget.TextView
import com.fenbenor.app.R
import com.fenbenor.app.ui.MainActivity

/**
 * Applies a number pushed over the socket to the main screen. Kind 2: the chat's online count.
 */
class ActivityValueRunnable(private val activity: MainActivity, private val value: Int, private val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            2 -> activity.findViewById<TextView>(R.id.chatBarOnline).text = activity.getString(R.string.chat_online_prefix, value)
        }
    }
}
