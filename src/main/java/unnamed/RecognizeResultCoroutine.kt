/*
 * Awaits the recorded bytes, identifies them on the IO dispatcher and updates the sheet. With no
 * bytes it shows the errorRes text, and with a match it shows the result and saves a history
 * entry. Otherwise it shows the not-found text, and retry is shown in every case.
 */
package unnamed

import android.view.View
import com.fenbenor.app.R
import com.fenbenor.app.ui.recognize.RecognizeSheet
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun RecognizeSheet.recognizeAndShowResult(recordingResult: suspend () -> ByteArray?, errorRes: Int) {
    val bytes = recordingResult()

    status.text = getString(R.string.recognize_identifying)
    val match = if (bytes != null) {
        withContext(Dispatchers.IO) { recognizeAudioCoroutine(bytes) }
    } else {
        SongMatchResult()
    }
    
    stopPulse()
    listening = false
    
    if (bytes == null) {
        status.text = getString(errorRes)
    } else if (match.matched) {
        showResult(match)
        val ctx = requireContext()
        val updated = RecognitionHistory.load(ctx)
        val newItem = RecognizedHistoryItem(System.currentTimeMillis(), match.title, match.artist, match.cover)
        val next = listOf(newItem) + updated
        // Keeps the first item for each lowercased "title|artist" key, so the new match replaces
        // an older entry such as "Song|Artist", and caps the list at 20.
        val unique = next.distinctBy { "${it.title}|${it.artist}".lowercase() }.take(20)
        ctx.getSharedPreferences("recognize_history", android.content.Context.MODE_PRIVATE)
            .edit().putString("items", RecognitionHistory.gson.toJson(unique)).apply()
        refreshHistory()
        status.text = getString(R.string.recognize_hint_idle)
    } else {
        status.text = getString(R.string.recognize_not_found)
    }
    retry.visibility = View.VISIBLE
}
