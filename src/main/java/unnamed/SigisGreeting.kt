/*
 * Sends one realtime text through the service's repository. A given text goes out at once; with
 * none, a short greeting follows after 400 ms unless the user has already interacted. A null
 * repository sends nothing.
 */
package unnamed

import android.util.Log
import com.fenbenor.app.service.SigisService
import kotlinx.coroutines.delay

class SigisGreeting(
    private val text: String?,
    private val service: SigisService
) {
    suspend operator fun invoke() {
        if (text != null) {
            service.repository?.sendRealtimeText(text)
        } else {
            val repository = service.repository   // this session's: a restart meanwhile must not get it
            delay(400)
            if (service.hadEarlyUserInteraction) {
                Log.d("SigisService", "Skipping greeting — user already started talking")
                return
            }
            // Only an exact "en" picks the English prompt; any other value, null included, gets
            // the non-English one.
            val greeting = if (service.userLanguage == "en")
                "Say briefly in English: I'm listening."
            else
                "Pasakyk trumpai: Klausau."
            repository?.sendRealtimeText(greeting)
        }
    }
}
