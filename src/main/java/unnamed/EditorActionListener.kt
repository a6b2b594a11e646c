/*
 * Routes keyboard editor actions to one of four handlers chosen by the mode given at construction.
 * Mode 0 runs the main screen search, mode 1 turns a send action into a click on a view, mode 2
 * goes to the TV search handler, and any other value goes to the import sheet handler. The target
 * is cast to the type its mode expects, so a mismatched pair throws ClassCastException on the
 * first action. The result tells the framework whether the action was consumed.
 */
package unnamed

import android.content.Context
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import com.fenbenor.app.ui.MainActivity
import com.fenbenor.app.ui.importyt.YoutubeImportSheet
import com.fenbenor.app.ui.tv.TvMainActivity
import kotlinx.coroutines.launch

class EditorActionListener(private val target: Any, private val mode: Int) : TextView.OnEditorActionListener {
    override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
        return when (mode) {
            0 -> {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    val activity = target as MainActivity
                    val query = activity.searchEditText.text.toString().trim()
                    // A blank query does nothing, but the search action is still reported as
                    // consumed.
                    if (query.isNotEmpty()) {
                        if (activity.currentTab == 3) {
                            // On the podcasts tab the field searches podcasts.
                            activity.coroutineScope.launch { searchPodcasts(activity, query) }
                        } else {
                            // On any other tab, the second tab (index 1) is selected before the
                            // search runs.
                            activity.tabLayout.getTabAt(1)?.select()
                            activity.performSearch(query)
                        }
                        val im = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                        im.hideSoftInputFromWindow(activity.searchEditText.windowToken, 0)
                    }
                    true
                } else false
            }
            1 -> {
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    (target as View).performClick()
                    true
                } else false
            }
            2 -> (target as TvMainActivity).onSearchSubmit(v, actionId, event)
            else -> (target as YoutubeImportSheet).onEditorAction(v, actionId, event)
        }
    }
}
