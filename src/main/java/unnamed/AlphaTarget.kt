package unnamed

import android.view.View

/** Holds the view whose alpha an animator drives (AnimatorUpdateDispatcher kind 2). */
interface AlphaTarget {
    val view: View
}
