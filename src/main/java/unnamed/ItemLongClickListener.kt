package unnamed

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.fenbenor.app.ui.MainActivity

/**
 * Long press on a row: the row shrinks a little, and once it is released back the options sheet
 * opens (kind 0 a playlist row → playlist sheet, kind 1 and 2 a song row → song options sheet).
 * Outside the main screen there is no sheet, and the press is not consumed.
 */
class ItemLongClickListener(
    private val holder: RecyclerView.ViewHolder,
    private val activity: ScreenAwakeActivity,
    private val item: Any,
    private val kind: Int
) : View.OnLongClickListener {
    override fun onLongClick(view: View): Boolean {
        val main = activity as? MainActivity ?: return false
        holder.itemView.animate().scaleX(0.96f).scaleY(0.96f).translationY(-4f).setDuration(80).start()
        holder.itemView.postDelayed(SwitchRunnable(holder, main, item, if (kind == 0) 8 else 9), 90)
        return true
    }
}
