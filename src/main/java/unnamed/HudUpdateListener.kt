package unnamed

import android.widget.TextView
import com.fenbenor.app.R
import com.fenbenor.app.ui.MainActivity

/** Shows how many arena players are still in and how many are out. */
class HudUpdateListener(private val activity: MainActivity, private val hud: TextView) : (Int, Int) -> Unit {
    override fun invoke(active: Int, eliminated: Int) {
        hud.text = activity.getString(R.string.arena_hud_fmt, active, eliminated)
    }
}
