package unnamed

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.fenbenor.app.ui.MainActivity
import com.fenbenor.app.ui.PlayerActivity

/**
 * Long press on a row: the row shrinks a little, and once it is released back the options sheet
 * opens (kind 0 a playlist row → playlist sheet, kind 1 a song row → song options sheet, kind 2 a
 * row of the player's up-next list → the player's song sheet). Another screen with kind 0 or 1 has
 * no sheet, and the press is not consumed.
 */
class ItemLongClickListener(
    private val holder: RecyclerView.ViewHolder,
    private val activity: ScreenAwakeActivity,
    private val item: Any,
    private val kind: Int
) : View.OnLongClickListener {
    override fun onLongClick(view: View): Boolean {
        if (kind == 2) {
            val player = activity as? PlayerActivity ?: return false
            holder.itemView.animate().scaleX(0.96f).scaleY(0.96f).translationY(-4f).setDuration(80).start()
            holder.itemView.postDelayed(SwitchRunnable(holder, player, item, 17), 90)
            return true
        }
        val main = activity as? MainActivity ?: return false
        holder.itemView.animate().scaleX(0.96f).scaleY(0.96f).translationY(-4f).setDuration(80).start()
        holder.itemView.postDelayed(SwitchRunnable(holder, main, item, if (kind == 0) 8 else 9), 90)
        return true
    }
}
