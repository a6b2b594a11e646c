package unnamed

import android.view.View

/**
 * While songs are being selected in the downloads list, a long press only swallows the gesture,
 * so no song sheet opens over the selection.
 */
class SelectionLongClickListener : View.OnLongClickListener {
    override fun onLongClick(view: View): Boolean = true
}
