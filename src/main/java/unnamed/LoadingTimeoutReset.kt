package unnamed

import android.view.View
import com.fenbenor.app.R
import com.fenbenor.app.ui.MainActivity
import kotlinx.coroutines.delay

/**
 * Checks the shown text, so any text other than the loading string within the minute skips the
 * reset.
 */
suspend fun resetTimeout(activity: MainActivity) {
    delay(60000L)
    // Still loading after a minute: show the expiry text and bring back the play button
    if (activity.npArtist.text == activity.getString(R.string.player_loading_song)) {
        activity.npArtist.text = activity.getString(R.string.main_time_expired)
        activity.npLoadingSpinner.visibility = View.GONE
        activity.npPlayPauseBtn.visibility = View.VISIBLE
    }
}
