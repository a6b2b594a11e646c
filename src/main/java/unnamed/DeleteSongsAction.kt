package unnamed

import com.fenbenor.app.ui.MainActivity
import kotlinx.coroutines.launch

/**
 * Confirmed "delete the selected downloads": the files go, then the toast, the selection reset
 * and the downloads reload (DeleteSongsFinisher). [count] is the number shown in the dialog.
 */
class DeleteSongsAction(private val activity: MainActivity, private val count: Int) : () -> Unit {
    override fun invoke() {
        activity.coroutineScope.launch { DeleteSongsFinisher(activity, count).finish() }
    }
}
