/*
 * Subscribes to a podcast channel through the activity's repository. The channel is built from the
 * activity's ids, the podcastChannelSubs text and the channel_thumb extra. On success it marks the
 * activity subscribed, sets RESULT_OK and shows a toast.
 */
package unnamed

import android.app.Activity
import android.widget.TextView
import android.widget.Toast
import com.fenbenor.app.R
import com.fenbenor.app.data.model.PodcastChannel
import com.fenbenor.app.ui.PodcastChannelActivity

class PodcastSubscribeJob(
    private val activity: PodcastChannelActivity,
    private val channelId: String,
    private val feedUrl: String?
) {
    suspend fun run() {
        val channelName = activity.findViewById<TextView>(R.id.podcastChannelSubs).text.toString()
        val channel = PodcastChannel(
            activity.channelId,
            channelId,
            activity.intent.getStringExtra("channel_thumb") ?: "",
            channelName
        )
        val subscribed = activity.repository.subscribe(channel, feedUrl, activity.selectedPlaylistTitle, activity.selectedPlaylistThumb)
        if (subscribed) {
            activity.subscribed = true
            activity.setResult(Activity.RESULT_OK)
            Toast.makeText(activity, activity.getString(R.string.podcast_subscribed_toast), Toast.LENGTH_SHORT).show()
        }
        // Refreshes the button in either outcome so it matches the current subscribed flag.
        PodcastChannelActivity.updateSubscribeButton(activity)
    }
}
