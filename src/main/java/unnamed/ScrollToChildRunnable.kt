package unnamed

import android.view.View
import android.widget.ScrollView

/** Kind 0: scrolls the chat so that [child] (a reply) sits at the top of the visible area. */
class ScrollToChildRunnable(private val scrollView: ScrollView, private val child: View, private val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            0 -> scrollView.smoothScrollTo(0, child.top)
        }
    }
}
