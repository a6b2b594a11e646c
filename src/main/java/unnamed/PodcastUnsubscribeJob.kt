/*
 * Unsubscribes the channel through the activity's repository. On success it clears the subscribed
 * flag, sets RESULT_OK and shows a toast, and the subscribe button is refreshed either way.
 */
package unnamed

import android.app.Activity
import android.widget.Toast
import com.fenbenor.app.R
import com.fenbenor.app.ui.PodcastChannelActivity

class PodcastUnsubscribeJob(
    private val activity: PodcastChannelActivity,
    private val channelId: String?
) {
    suspend fun run() {
        val unsubscribed = activity.repository.unsubscribe(activity.channelId, channelId)
        if (unsubscribed) {
            activity.subscribed = false
            activity.setResult(Activity.RESULT_OK)
            Toast.makeText(activity, activity.getString(R.string.podcast_unsubscribed), Toast.LENGTH_SHORT).show()
        }
        PodcastChannelActivity.updateSubscribeButton(activity)
    }
}
