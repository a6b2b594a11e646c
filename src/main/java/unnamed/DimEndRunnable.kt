package unnamed

import android.view.View

/** Kind 0: the end of the reply highlight; the dimmed message fades back to full opacity. */
class DimEndRunnable(private val view: View, private val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            0 -> view.animate().alpha(1f).setDuration(150).start()
        }
    }
}
