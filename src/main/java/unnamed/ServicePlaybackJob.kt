/*
 * Keeps the service notification in step with the player by collecting its playback state flow.
 * Playing and Paused refresh the notification text and load track art. Idle cancels the
 * notification, and every other state is ignored. collect suspends the caller until the flow
 * completes or the coroutine is cancelled.
 */
package unnamed

import com.fenbenor.app.service.FenbeNorService

suspend fun FenbeNorService.runServicePlayback() {
        musicPlayer.state.playbackState.collect { state ->
            when (state) {
                is MusicState.Playing -> {
                    // When the state's channel name is empty, the track's own channel name is
                    // used.
                    val ch = state.channelName.ifEmpty { state.track.channelName }
                    updateNotification(state.track.title, ch, state.isPlaying)
                    loadTrackArt(
                        state.track.thumbnailUrl,
                        state.track.title,
                        ch,
                        state.isPlaying
                    )
                }
                is MusicState.Paused -> {
                    val ch = state.channelName.ifEmpty { state.track.channelName }
                    // Paused always passes false for isPlaying, whatever the track state holds.
                    updateNotification(state.track.title, ch, false)
                    loadTrackArt(state.track.thumbnailUrl, state.track.title, ch, false)
                }
                is MusicState.Idle -> {
                    notificationManager.cancel(NOTIFICATION_ID)
                }
                else -> {}
            }
        }
    }
