package unnamed

import android.view.View
import android.widget.ScrollView

/** Kind 3: scrolls the chat to its newest (bottom) message after the history is rebuilt. */
class ScrollTask(private val scrollView: ScrollView, private val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            3 -> scrollView.fullScroll(View.FOCUS_DOWN)
        }
    }
}
