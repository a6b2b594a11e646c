/*
 * Preloads the sheet's recognizer on the IO dispatcher, passing a RecognizerCallback, when run is
 * awaited.
 */
package unnamed

import com.fenbenor.app.ui.recognize.RecognizeSheet
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class RecognizeCoroutine(private val sheet: RecognizeSheet) {
    suspend fun run() = withContext(Dispatchers.IO) {
        preloadModel(sheet.recognizer, 11000, RecognizerCallback(2))
    }
}
