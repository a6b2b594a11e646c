package unnamed

import android.view.View
import android.widget.ScrollView

/**
 * Kind 0 (reply tapped) and kind 1 (jump to an unseen reply after the history is rebuilt): scrolls
 * the chat so that [child] (a reply) sits at the top of the visible area.
 */
class ScrollToChildRunnable(private val scrollView: ScrollView, private val child: View, private val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            0, 1 -> scrollView.smoothScrollTo(0, child.top)
        }
    }
}
