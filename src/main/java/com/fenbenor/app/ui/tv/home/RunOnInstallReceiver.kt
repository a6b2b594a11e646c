/*
 * Publishes a fixed list of eight tracks as the default channel whenever this receiver gets a
 * broadcast. onReceive calls goAsync, then starts a coroutine on the IO dispatcher. That coroutine
 * calls FenbeNorChannelManager.createDefaultChannel with SEED_TRACKS and then finishes the pending
 * result. The list lives in the companion object, so every broadcast publishes the same tracks.
 */
package com.fenbenor.app.ui.tv.home

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log
import com.fenbenor.app.data.model.TrackItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Handles the TV "initialize programs" broadcast by publishing a default
 * channel.
 *
 * Uses [FenbeNorChannelManager.createDefaultChannel] with a fixed seed list
 * instead of the full [FenbeNorChannelManager.refreshFromUserContent] pipeline;
 * [HomeChannelWorker] performs the user-content refresh.
 */
class RunOnInstallReceiver : BroadcastReceiver() {

    /**
     * SEED_TRACKS is built once, is public, and never changes, so repeated broadcasts pass the
     * manager identical input.
     */
    companion object {
        private const val TAG = "RunOnInstallRcvr"

        /**
         * Seed tracks used to populate the default channel.
         */
        val SEED_TRACKS = listOf(
            TrackItem(
                videoId = "kJQP7kiw5Fk",
                title = "Despacito",
                channelName = "Luis Fonsi",
                thumbnailUrl = "https://i.ytimg.com/vi/kJQP7kiw5Fk/hqdefault.jpg",
                duration = 282_000L
            ),
            TrackItem(
                videoId = "RgKAFK5djSk",
                title = "See You Again",
                channelName = "Wiz Khalifa",
                thumbnailUrl = "https://i.ytimg.com/vi/RgKAFK5djSk/hqdefault.jpg",
                duration = 230_000L
            ),
            TrackItem(
                videoId = "9bZkp7q19f0",
                title = "Gangnam Style",
                channelName = "PSY",
                thumbnailUrl = "https://i.ytimg.com/vi/9bZkp7q19f0/hqdefault.jpg",
                duration = 252_000L
            ),
            TrackItem(
                videoId = "OPf0YbXqDm0",
                title = "Uptown Funk",
                channelName = "Mark Ronson",
                thumbnailUrl = "https://i.ytimg.com/vi/OPf0YbXqDm0/hqdefault.jpg",
                duration = 270_000L
            ),
            TrackItem(
                videoId = "hT_nvWreIhg",
                title = "Counting Stars",
                channelName = "OneRepublic",
                thumbnailUrl = "https://i.ytimg.com/vi/hT_nvWreIhg/hqdefault.jpg",
                duration = 257_000L
            ),
            TrackItem(
                videoId = "CevxZvSJLk8",
                title = "Roar",
                channelName = "Katy Perry",
                thumbnailUrl = "https://i.ytimg.com/vi/CevxZvSJLk8/hqdefault.jpg",
                duration = 223_000L
            ),
            TrackItem(
                videoId = "YQHsXMglC9A",
                title = "Hello",
                channelName = "Adele",
                thumbnailUrl = "https://i.ytimg.com/vi/YQHsXMglC9A/hqdefault.jpg",
                duration = 295_000L
            ),
            TrackItem(
                videoId = "fJ9rUzIMcZQ",
                title = "Bohemian Rhapsody",
                channelName = "Queen",
                thumbnailUrl = "https://i.ytimg.com/vi/fJ9rUzIMcZQ/hqdefault.jpg",
                duration = 354_000L
            )
        )
    }

    override fun onReceive(context: Context, intent: Intent) {
        // The action is logged but never checked, so any intent delivered to this receiver
        // triggers the publish.
        Log.d(TAG, "INITIALIZE_PROGRAMS received: ${intent.action}")
        // goAsync keeps the broadcast open after onReceive returns, so the coroutine below can
        // finish its work first.
        val pendingResult = goAsync()
        // A new scope is created for each broadcast and nothing cancels it; the IO dispatcher
        // keeps the channel write off the thread that called onReceive.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                // Publish the seed list as the default channel.
                FenbeNorChannelManager.createDefaultChannel(context, SEED_TRACKS)
            } catch (e: Exception) {
                // The failure is only logged and not retried or rethrown.
                Log.e(TAG, "createDefaultChannel failed: ${e.message}", e)
            } finally {
                // Runs in finally so the pending result is released exactly once on both the
                // success and the exception path.
                pendingResult.finish()
            }
        }
    }
}
