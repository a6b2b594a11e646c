/*
 * Replaces the service's lyrics for a track. It clears the old lines and stops the lyric runnable
 * first. When lyrics are found, it stores the lines, publishes their joined text in the
 * now-playing state and restarts the runnable.
 */
package unnamed

import com.fenbenor.app.lyrics.LyricsProvider
import com.fenbenor.app.service.FenbeNorService

suspend fun lyricsLoader(service: FenbeNorService, title: String, artist: String) {
        // Reset the lyric state before loading
        service.currentParsedLyrics = null
        service.lastLyricLine = ""
        service.lyricsHandler.removeCallbacks(service.lyricsRunnable)
        val lines = LyricsProvider.getLyrics(title, artist)
        if (lines != null) {
            service.currentParsedLyrics = lines
            val plainText = lines.joinToString("\n") { it.text }
            val nowPlayingState = service.musicPlayer.nowPlayingState
            // copy() runs only on a non-null state; a null state stays null.
            nowPlayingState.value = nowPlayingState.value?.copy(lyrics = plainText)
            service.lyricsHandler.post(service.lyricsRunnable)
        }
    }
