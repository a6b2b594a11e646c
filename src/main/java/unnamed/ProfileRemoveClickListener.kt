/*
 * A tap launches the friend removal in the given scope, passing the sheet, holder and friendship
 * id on unchanged; the tap returns at once without waiting for the removal.
 */
package unnamed

import com.fenbenor.app.ui.MainActivity
import com.google.android.material.bottomsheet.BottomSheetDialog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** The profile sheet's "remove friend" row: ends the friendship [friendshipId] with [name]. */
class ProfileRemoveClickListener(
    private val activity: MainActivity,
    private val name: String,
    private val scope: CoroutineScope,
    private val sheet: BottomSheetDialog,
    private val holder: Any?,
    private val friendshipId: Int,
) : () -> Unit {
    override fun invoke() {
        scope.launch { removeFriendCoroutine(activity, name, sheet, holder, friendshipId) }
    }
}
