package unnamed

import android.view.View
import com.google.android.material.bottomsheet.BottomSheetBehavior

/**
 * Work posted on a view once it is attached. Kind 4: the bottom sheet holding the view opens fully
 * expanded, so the keyboard does not cover its list.
 */
class ViewPostAction(private val view: View, private val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            4 -> {
                val parent = view.parent as? View ?: return
                try {
                    val behavior = BottomSheetBehavior.from(parent)
                    behavior.skipCollapsed = true
                    behavior.state = BottomSheetBehavior.STATE_EXPANDED
                } catch (_: IllegalArgumentException) {
                    // Not inside a bottom sheet: nothing to expand.
                }
            }
        }
    }
}
