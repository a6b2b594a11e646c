package unnamed

import android.view.View
import android.widget.Toast
import com.fenbenor.app.R
import com.fenbenor.app.ui.MainActivity
import kotlinx.coroutines.launch

/**
 * The two actions of the playlist sheet (SwitchRunnable kind 8): 0 plays the whole playlist, 1
 * deletes it (its songs go to the trash) and reloads the playlists tab.
 */
class PlaylistSheetClickListener(
    private val activity: MainActivity,
    private val playlist: ChatItemCallback,
    private val kind: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            0 -> activity.coroutineScope.launch { PlaylistPlaybackStarter(activity, playlist).run() }
            else -> activity.coroutineScope.launch {
                PlaylistReloader(playlist, activity).reload()
                Toast.makeText(activity, activity.getString(R.string.delete_song_done, playlist.title), Toast.LENGTH_SHORT).show()
            }
        }
    }
}
